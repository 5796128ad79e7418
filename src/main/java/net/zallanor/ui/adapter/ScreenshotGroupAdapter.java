/*
 * Shows screenshots grouped by day: each row is one ScreenshotGroupEntity, and binding inflates
 * one thumbnail with a check box per screenshot into the row's LinearLayout. Selection lives in
 * each entity's select flag. A tap flips the flag and calls notifyDataSetChanged, whose onChanged
 * observer rebuilds selectedImages before the listener hears of the change. update() goes through
 * the same observer, so newly loaded entities that are already flagged join the selection.
 */
package net.zallanor.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.zallanor.R;
import net.zallanor.data.model.ScreenshotEntity;
import net.zallanor.data.model.ScreenshotGroupEntity;

/**
 * The screenshots by day; tapping one flips its selection. The selected list follows the
 * entities' select flags each time the data is reported changed, keeping its order and changing
 * only when the flags do.
 */
public class ScreenshotGroupAdapter extends RecyclerView.Adapter<ScreenshotGroupAdapter.GroupHolder> {

    /**
     * Called after a tap has flipped a flag and selectedImages has been brought in line with the
     * flags.
     */
    public interface OnCheckStatusChangedListener {
        void onCheckChanged();
    }

    private final Context mContext;
    private final List<ScreenshotGroupEntity> dataList = new ArrayList<>();
    /**
     * Only followSelectFlags changes this list; getSelectedImages hands out the live list, not a
     * copy.
     */
    private final List<ScreenshotEntity> selectedImages = new ArrayList<>();
    private OnCheckStatusChangedListener listener;
    private final BitmapFactory.Options thumbnail = new BitmapFactory.Options();

    public ScreenshotGroupAdapter(Context context) {
        this.mContext = context;
        // A sample size of 8 decodes an eighth of each side, a 64th of the pixels: a 1080 by 2340
        // file comes out at about 135 by 292.
        thumbnail.inSampleSize = 8;
        // Only notifyDataSetChanged reaches onChanged; notifyItemChanged and the other range calls
        // go to other observer methods, so after them selectedImages would not follow the flags.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                followSelectFlags();
            }
        });
    }

    public void setOnCheckStatusChangedListener(OnCheckStatusChangedListener listener) {
        this.listener = listener;
    }

    public List<ScreenshotGroupEntity> getDataList() {
        return dataList;
    }

    public List<ScreenshotEntity> getSelectedImages() {
        return selectedImages;
    }

    public int getTotalItemCount() {
        int count = 0;
        for (ScreenshotGroupEntity group : dataList) {
            // Counts screenshots across all groups, unlike getItemCount, which counts groups, one
            // per row.
            count += group.getScreenshots().size();
        }
        return count;
    }

    public boolean isAllItemChecked() {
        // An empty adapter is never all checked: the first test stops 0 == 0 from returning true.
        return getTotalItemCount() > 0 && selectedImages.size() == getTotalItemCount();
    }

    /**
     * @param clear whether the groups replace the shown ones; else they are added
     */
    public void update(ArrayList<ScreenshotGroupEntity> groups, boolean clear) {
        if (clear) {
            dataList.clear();
        }
        // addAll copies the references, so later changes to the passed list do not reach dataList.
        dataList.addAll(groups);
        notifyDataSetChanged();
    }

    private void followSelectFlags() {
        List<ScreenshotEntity> flagged = new ArrayList<>();
        for (ScreenshotGroupEntity group : dataList) {
            for (ScreenshotEntity screenshot : group.getScreenshots()) {
                if (screenshot.isSelect()) {
                    flagged.add(screenshot);
                }
            }
        }
        // Dropping the unflagged entries first and then appending the newly flagged ones keeps
        // survivors in their old order. For example, selected [A, B] with flags now on B and C
        // gives [B], then [B, C]. Matching uses equals.
        for (Iterator<ScreenshotEntity> iterator = selectedImages.iterator(); iterator.hasNext(); ) {
            if (!flagged.contains(iterator.next())) {
                iterator.remove();
            }
        }
        for (ScreenshotEntity screenshot : flagged) {
            if (!selectedImages.contains(screenshot)) {
                selectedImages.add(screenshot);
            }
        }
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(mContext).inflate(R.layout.zallanor_item_screenshot_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        ScreenshotGroupEntity group = dataList.get(position);
        holder.date.setText(group.getDate());
        // Holders are reused for other groups, so the old thumbnails are cleared before this
        // group's are added.
        holder.screenshots.removeAllViews();
        for (final ScreenshotEntity screenshot : group.getScreenshots()) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.zallanor_item_screenshot, holder.screenshots, false);
            ((ImageView) item.findViewById(R.id.zallanor_iv_screenshot)).setImageBitmap(BitmapFactory.decodeFile(screenshot.getPath(), thumbnail));
            CheckBox check = item.findViewById(R.id.zallanor_cb_select);
            check.setText(screenshot.getName());
            check.setChecked(screenshot.isSelect());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screenshot.setSelect(!screenshot.isSelect());
                    // Observers are called synchronously, so by the time the listener runs,
                    // selectedImages already reflects this tap.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onCheckChanged();
                    }
                }
            });
            holder.screenshots.addView(item);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {

        final TextView date;
        final LinearLayout screenshots;

        GroupHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.zallanor_tv_date);
            screenshots = itemView.findViewById(R.id.zallanor_ll_screenshots);
        }
    }
}
