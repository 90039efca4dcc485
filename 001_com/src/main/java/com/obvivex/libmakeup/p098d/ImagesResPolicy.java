/*
 * Maps one index range onto two sources. Indices below the asset path count load bundled images,
 * and the rest, offset by that count, load a file from a downloaded material's folder. Callers set
 * paths and materials after construction, and until then both count as empty. Availability and
 * bitmap lookups share the same index split.
 */
package com.obvivex.libmakeup.p098d;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.util.BitmapUtil;

import java.io.File;
import java.util.List;

public class ImagesResPolicy
{
	private Context context;
	private List<String> paths;
	private List<LayerItem> materials;
	
	public ImagesResPolicy(Context context)
	{
		this.context = context;
	}
	
	public void setPaths(List<String> paths) {
		this.paths = paths;
	}
	
	public void setMaterials(List<LayerItem> materials) {
		this.materials = materials;
	}
	
	public int getCount()
	{
		int count = 0;
		if (paths != null)
		{
			count += paths.size();
		}
		if (materials != null)
		{
			count += materials.size();
		}
		return count;
	}
	
	public boolean isAvailable(int index)
	{
		return isAvailableFor(index, "picsjoin");
	}
	
	public boolean isAvailableFor(int index, String app)
	{
		// For example, 5 paths and 3 materials give a count of 8, and index 6 becomes material
		// index 1.
		int pathCount = paths != null ? paths.size() : 0;
		int materialCount = materials != null ? materials.size() : 0;
		
		if (index >= 0 && index < pathCount)
		{
			// Every asset index counts as available, including a null slot, without the file being
			// checked.
			return true;
		}

		if (index >= pathCount)
		{
			int stdIndex = index - pathCount;
			if (stdIndex >= 0 && stdIndex < materialCount)
			{
				if (materials != null)
				{
					File dir = new File(materials.get(stdIndex).getFolderPath());
					if (dir.isDirectory())
					{
						for(String name: dir.list()){
							// File names are lowercased but app is not, so app must be lowercase
							// to match. The first match in File.list order, which is unspecified,
							// decides the result.
							if(name.toLowerCase().contains(app)){
								return new File(dir, name).exists();
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	public Bitmap getBitmap(int index)
	{
		return getBitmapFor(index, "picsjoin");
	}

	public Bitmap getBitmapFor(int index, String app)
	{
		int pathCount = paths != null ? paths.size() : 0;
		int materialCount = materials != null ? materials.size() : 0;
		Bitmap bitmap = null;

		if (index >= 0 && index < pathCount)
		{
			bitmap = BitmapUtil.loadAssetBitmap(context.getResources(), paths.get(index));
		}

		if (index >= pathCount)
		{
			int stdIndex = index - pathCount;
			if (stdIndex >= 0 && stdIndex < materialCount)
			{
				if (materials != null)
				{
					File dir = new File(materials.get(stdIndex).getFolderPath());
					if (dir.isDirectory())
					{
						for(String name: dir.list()){
							if(name.toLowerCase().contains(app)){
								// The first matching file in the folder is returned. If none
								// matches, bitmap is still null here.
								return BitmapUtil.loadFileBitmap(new File(dir, name));
							}
						}
					}
				}
			}
		}
		return bitmap;
	}
}
