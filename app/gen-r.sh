#!/bin/sh
# Generates R.java for the app and for every R package that the sources and the support library use,
# and packs the resources into target/resources.ap_ for Robolectric. Debian's aapt reads the framework
# from android-framework-res (it can't read Robolectric's android-all jar).
# Arguments (optional): the folder for R.java, the resource package to write.
set -e
cd "$(dirname "$0")"
aars=../support-libs/target/aar
gen=${1:-target/generated-sources/r}
apk=${2:-target/resources.ap_}
mkdir -p "$gen"
res=""
assets=""
if [ -d assets ]; then assets="-A assets"; fi
pkgs="com.belnonex.photo.camera.beauty.pro:com.belnonex.photo.camera.pro:com.obvivex.libmakeup:meltavik.best.libfacestickercamera:com.obvivex.libbeautycommon:com.sg.bribevo:org.obvivex.libnativemanager:org.obvivex.lib.sysoperation:com.obvivex.libfair:org.obvivex.lib.sysphotoselector:com.facebook.core"
for d in "$aars"/*/; do
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$p" ]; then pkgs="$pkgs:$p"; fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" \
    -M AndroidManifest.xml -S res $res $assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$pkgs" -F "$apk"
