package org.obvivex.lib.share;

import org.obvivex.lib.packages.OtherAppPackages;

/** The name under which some parts read the share target packages of OtherAppPackages. */
public class SharePackages extends OtherAppPackages {
    private SharePackages() {
    }
}
