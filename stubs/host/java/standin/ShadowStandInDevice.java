// Part of the Bluetooth devices' stand-in: the phone's bonding calls reach the stand-in device they are made on.
package standin;

import android.bluetooth.BluetoothDevice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class ShadowStandInDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice real;

    @Implementation
    @Override
    protected boolean createBond() {
        StandInDevice d = StandInDevice.at(real.getAddress());
        return d != null ? d.onCreateBond() : super.createBond();
    }

    @Implementation
    @Override
    protected boolean removeBond() {
        StandInDevice d = StandInDevice.at(real.getAddress());
        return d != null ? d.onRemoveBond() : super.removeBond();
    }
}
