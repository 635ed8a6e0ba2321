/*
 * Single-method callback that is handed an UpdateAppBean through onUpdate.
 */
package unnamed;

import com.vector.update_app.UpdateAppBean;

public interface UpdateListener {

    void onUpdate(UpdateAppBean update);
}
