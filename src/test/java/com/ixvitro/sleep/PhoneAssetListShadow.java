package com.ixvitro.sleep;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.IOException;
import java.util.TreeSet;

/**
 * The host's part: Robolectric 4.18.1 lists the nested file paths of an asset folder ("Forest/sfx.json")
 * where a phone lists its entries ("Forest"). This keeps the first path segment of each.
 */
@Implements(AssetManager.class)
public class PhoneAssetListShadow extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] listed = ShadowArscAssetManager10.nativeList(ptr, path);
        if (listed == null) return null;
        TreeSet<String> entries = new TreeSet<>();
        for (String entry : listed) entries.add(entry.split("/")[0]);
        return entries.toArray(new String[0]);
    }
}
