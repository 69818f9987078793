/*
 * Builds a Picasso instance with one extra request handler: URIs with the scheme "dropbox" are
 * loaded by asking the given Dropbox client for a thumbnail of the URI's path and decoding it into
 * a bitmap. Each init call builds a new instance and replaces the stored one.
 */
package dropbox.sns.com.dropboxhelper;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Keeps a Picasso that loads "dropbox:&lt;path&gt;" images as the thumbnails Dropbox makes of them.
 */
public class PicassoClient {

    private static Picasso sPicasso;

    public static void init(Context context, final DbxClientV2 dbxClient) {
        sPicasso = new Picasso.Builder(context)
                .addRequestHandler(new RequestHandler() {
                    @Override
                    public boolean canHandleRequest(Request data) {
                        // Other schemes fall through to Picasso's own handlers.
                        return "dropbox".equals(data.uri.getScheme());
                    }

                    @Override
                    public Result load(Request request, int networkPolicy) throws IOException {
                        try {
                            return new Result(BitmapFactory.decodeStream(dbxClient.files()
                                    .getThumbnail(request.uri.getPath()).getInputStream()),
                                    Picasso.LoadedFrom.NETWORK);
                        } catch (DbxException e) {
                            // Wrapping the Dropbox error as IOException lets Picasso report it as
                            // a failed load, since load may throw only IOException.
                            throw new IOException(e);
                        }
                    }
                })
                .build();
    }
}
