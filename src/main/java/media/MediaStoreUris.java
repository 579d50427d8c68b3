package media;

import android.net.Uri;
import android.provider.MediaStore;

public final class MediaStoreUris {
    /** MediaStore's Downloads collection on the primary external volume. */
    public static Uri downloadsUri() {
        return MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
    }
}
