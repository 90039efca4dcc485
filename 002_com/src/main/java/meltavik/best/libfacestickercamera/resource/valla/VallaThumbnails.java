/*
 * Lists the valla thumbnail assets under cameramakeup/valla/thumb and decodes one through
 * BitmapUtil per position.
 */
package meltavik.best.libfacestickercamera.resource.valla;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.adapter2.MaterialSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VallaThumbnails implements MaterialSource {

	private Context context;
	private List<String> thumbPaths;

	public VallaThumbnails(Context context) {
		this.context = context;
		// Creating the list before the try means a failed listing leaves zero thumbnails, not a
		// missing list.
		thumbPaths = new ArrayList<String>();

		try {
			String[] lists = context.getAssets().list(
					"cameramakeup/valla/thumb");
			for (String name : lists) {
				thumbPaths.add("cameramakeup/valla/thumb/" + name);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return thumbPaths.size();
	}

	@Override
	public Bitmap getBitmap(int position) {
		// position must be in 0..getCount()-1, with no leading placeholder, so 0 is the first
		// listed thumbnail.
		String path = thumbPaths.get(position);
		return BitmapUtil.loadAssetBitmap(context.getResources(), path);
	}
}
