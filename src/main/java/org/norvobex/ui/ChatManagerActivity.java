/*
 * Builds a fragment with a full-size list of blocked users inside a FrameLayout, with the action
 * bar added on top. onFragmentCreate registers the fragment as an observer of
 * blockedUsersDidLoaded, and onFragmentDestroy removes it, so the adapter only reloads between
 * those two calls. The inner adapter has one section: row 0 is a header, and rows 1 to n map to
 * entries 0 to n-1 of the uid list. Tapping a user row posts chatForDialogOperate with that user's
 * uid, picture and picture version.
 */
package org.norvobex.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elex.chatservice.model.LanguageManager;
import com.elex.chatservice.model.UserInfo;
import com.elex.chatservice.model.UserManager;
import com.talvidor.chatservicev3.R;

import java.util.ArrayList;

import org.norvobex.messenger.AndroidUtilities;
import org.norvobex.messenger.NotificationCenter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.norvobex.ui.ActionBar.ActionBar;
import org.norvobex.ui.ActionBar.ActionBarMenu;
import org.norvobex.ui.ActionBar.BaseFragment;
import org.norvobex.ui.ActionBar.Theme;
import org.norvobex.ui.Cells.HeaderSectionCell;
import org.norvobex.ui.Cells.ImageTextCell;
import org.norvobex.ui.Cells.TextSettingsCell;
import org.norvobex.ui.Components.CommonDividerItemDecoration;
import org.norvobex.ui.Components.LayoutHelper;
import org.norvobex.ui.Components.RecyclerListView;

/**
 * Lists users returned by getRestrictUser(BLOCK_LIST) under one header row, and reloads them when
 * blockedUsersDidLoaded is posted.
 */
public class ChatManagerActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private RecyclerListView managerListView;
    private ActionBarMenu leftMenu;
    private ChatManagerAdapter memberAdapter;
    private ArrayList<String> sectionNameLang;

    public ChatManagerActivity(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {

        // The title text comes from a LanguageManager lookup, so it follows the current language.
        actionBar.setTitle(LanguageManager.getLangByKey("87000029"));
        actionBar.setOccupyStatusBar(false);
        actionBar.setAllowOverlayTitle(false);
        // Only the back id is handled; it closes the fragment, and every other id is ignored.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == ActionBarMenu.MENU_VIEW_BACK)
                    finishFragment();
            }
        });

        fragmentView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout)fragmentView;

        // Overrides onDraw to paint a rounded, translucent background before the list draws its
        // own content. Alpha 40 of 255 is about 16% opacity.
        managerListView = new RecyclerListView(context){
            @Override
            public void onDraw(Canvas canvas) {

                // The save/restore pair leaves the canvas state as it was before super.onDraw
                // runs.
                canvas.save();

                RectF rectF = new RectF();
                rectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

                Paint p = new Paint();
                p.setARGB(40, 124, 115, 94);
                p.setAntiAlias(true);
                canvas.drawRoundRect(rectF, AndroidUtilities.dp(8f), AndroidUtilities.dp(8f), p );

                canvas.restore();

                // This call comes last so the list content is drawn over the rounded background.
                super.onDraw(canvas);
            }
        };

        managerListView.setVerticalScrollBarEnabled(false);
        // A vertical, non-reversed layout, so row 0 (the header) is at the top.
        managerListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The list fills the parent, inset by AndroidUtilities.margin on every side.
        frameLayout.addView(managerListView, LayoutHelper.createFrame(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT, AndroidUtilities.margin, AndroidUtilities.margin, AndroidUtilities.margin, AndroidUtilities.margin));

        // Padding is 5dp on the left, top and right, and zero at the bottom.
        managerListView.setPadding(AndroidUtilities.dp(5), AndroidUtilities.dp(5), AndroidUtilities.dp(5), 0);
        memberAdapter = new ChatManagerAdapter(context);
        managerListView.setAdapter(memberAdapter);

        managerListView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the header row, so taps on it are ignored.
                if(position > 0) {
                    String uid = (String) memberAdapter.getItem(position);
                    UserInfo userInfo = UserManager.getInstance().getUser(uid);
                    // A uid with no cached UserInfo posts nothing, so the tap has no effect.
                    if (userInfo != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", userInfo.uid);
                        bundle.putString("pic", userInfo.headPic);
                        bundle.putInt("picVer", userInfo.headPicVer);
                        // showType 0 is sent in the bundle together with the user's uid, picture
                        // and picture version. The chatForDialogOperate observer reads these keys.
                        bundle.putInt("showType", 0);
                        NotificationCenter.getInstance().postNotificationName(NotificationCenter.chatForDialogOperate, bundle);
                    }
                }
            }
        });


        managerListView.addItemDecoration(new CommonDividerItemDecoration(4 , context));

        // The action bar is added after the list, and a FrameLayout draws later children on top,
        // so it sits above the list.
        frameLayout.addView(actionBar);

        return fragmentView;
    }

    @Override
    public void initActionMenu() {
        // clearItems runs before addItem so that calling this again does not add a second back
        // button.
        leftMenu = actionBar.createLeftMenu();
        leftMenu.clearItems();
        leftMenu.addItem(ActionBarMenu.MENU_VIEW_BACK, R.drawable.ic_free_btnback_v3);
    }

    @Override
    public boolean onFragmentCreate() {
        // Registering here is paired with the removal in onFragmentDestroy; without that removal,
        // the observer stays registered after the fragment is gone.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.blockedUsersDidLoaded);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.blockedUsersDidLoaded);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Other notification ids are ignored; only blockedUsersDidLoaded reloads the list.
        if (id == NotificationCenter.blockedUsersDidLoaded) {
            memberAdapter.reloadData();
        }
    }

    /**
     * Adapter with one section. Row 0 is a HeaderSectionCell, and each later row is an
     * ImageTextCell for one blocked uid.
     */
    public class ChatManagerAdapter extends RecyclerListView.SectionsAdapter{

        private Context mcontext;
        private ArrayList<String> blockList;

        public ChatManagerAdapter(Context context) {
            mcontext = context;
            // The list is read once here. After that, reloadData replaces it rather than changing
            // it in place.
            blockList = UserManager.getInstance().getRestrictUser(UserManager.BLOCK_LIST);
        }

        public void reloadData(){
            blockList = UserManager.getInstance().getRestrictUser(UserManager.BLOCK_LIST);
            // notifyDataSetChanged rebinds every row, including the header, against the new list.
            notifyDataSetChanged();
        }

        @Override
        public int getSectionCount() {
            return 1;
        }

        @Override
        public int getCountForSection(int section) {
            // One extra row is always counted for the header. For example, 3 blocked uids give 4
            // rows, and a null list gives just the header.
            return blockList != null ? blockList.size() + 1 : 1;
        }

        @Override
        public boolean isEnabled(int section, int row) {
            // Player rows are tappable; row 0 is the header.
            return row != 0;
        }

        @Override
        public int getItemViewType(int section, int position) {
            // Because getSectionCount returns 1, section is 0 here and this branch is taken:
            // position 0 becomes type 0 (header) and every other position becomes type 2 (user
            // cell).
            if(section < 5) {
                if (position == 0) {
                    return 0;
                }
                return 2;
            }
            return 1;
        }

        @Override
        public Object getItem(int section, int position) {

            // Position p from 1 to size maps to index p-1. For example, with 3 uids, positions 1,
            // 2 and 3 read indices 0, 1 and 2. Position 0, a position past the end, or a null list
            // returns null.
            if(blockList != null && blockList.size() >= position && position > 0){
                return blockList.get(position - 1);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(int section, int position, RecyclerView.ViewHolder holder) {
            // The header row gets its section background, a language-lookup title and a menu icon.
            if (position == 0) {
                String rankKey = LanguageManager.getLangByKey("105315");
                HeaderSectionCell cell = (HeaderSectionCell) holder.itemView;
                cell.setBackgroundDrawable(Theme.dialog_section_cell_Drawable);
                cell.setTextAndIcon(rankKey, R.drawable.ic_chat_menu_v3);
            } else {
                ImageTextCell cell = (ImageTextCell) holder.itemView;
                // Each user row gets its own selector drawable, built from a fully transparent
                // colour and a semi-transparent white (alpha 0x88).
                Drawable backDrawable = Theme.createSimpleSelectorDrawable(mcontext, R.drawable.ic_dialog_cell_bg_v3, Color.parseColor("#00000000"), Color.parseColor("#88ffffff"));
                cell.setBackgroundDrawable(backDrawable);
                String uid = (String) getItem(section, position);
                UserInfo userInfo = UserManager.getInstance().getUser(uid);
                // If the user is not cached, setUser is skipped and checkUser is called with the
                // uid, an empty string and 0.
                if (userInfo != null) {
                    cell.setUser(userInfo);
                }else{
                    UserManager.getInstance().checkUser(uid, "", 0);
                }
            }
        }

        @Override
        public View getSectionHeaderView(int section, View view) {
            // A new HeaderSectionCell is created on every call; the view passed in is not reused.
            return new HeaderSectionCell(mcontext);
        }

        @Override
        public String getLetter(int position) {
            // There is no letter index, so this returns null for every position.
            return null;
        }

        @Override
        public int getPositionForScrollProgress(float progress) {
            // Scroll progress always maps to position 0.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Types 0 and 1 both create header cells, type 2 creates a normal-height
            // ImageTextCell, and any other type falls back to a TextSettingsCell.
            switch (viewType) {
                case 0:
                case 1:
                    view = new HeaderSectionCell(mcontext);
                    break;
                case 2: {
                    view = new ImageTextCell(mcontext);
                    ((ImageTextCell) view).setNormalHeight(true);
                    break;
                }
                default:
                    view = new TextSettingsCell(mcontext);
                    break;
            }
            // Every cell matches the list width and wraps its content height.
            view.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerListView.Holder(view);
        }
    }
}
