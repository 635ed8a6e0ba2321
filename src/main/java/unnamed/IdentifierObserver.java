package unnamed;

import android.database.ContentObserver;
import android.util.Log;

public class IdentifierObserver extends ContentObserver {
    private IdentifierClient identifierClient;
    private int idType;
    private String identifierKey;

    public IdentifierObserver(IdentifierClient identifierClient, int idType, String identifierKey) {
        // A null Handler means onChange runs on whichever thread delivers the change, not on the
        // main thread.
        super(null);
        this.identifierClient = identifierClient;
        this.idType = idType;
        this.identifierKey = identifierKey;
    }

    /**
     * Forwards a content change to the identifier client.
     *
     * @param selfChange true if this is a self-change notification.
     */
    @Override
    public void onChange(boolean selfChange) {
        if (identifierClient != null) {
            identifierClient.notifyChange(idType, identifierKey);
        } else {
            // The change is dropped when no client is set.
            Log.e("VMS_IDLG_SDK_Observer", "mIdentifierIdClient is null");
        }
    }
}
