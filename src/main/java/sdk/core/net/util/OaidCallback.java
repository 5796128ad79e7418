package sdk.core.net.util;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Takes the OAID from the OAID helper when the device supports it.
 */
public class OaidCallback implements IIdentifierListener {
    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // A null OAID keeps whatever DeviceState already held.
        if (isSupport && supplier != null && supplier.getOAID() != null) {
            DeviceState.oaid = supplier.getOAID();
        }
    }
}
