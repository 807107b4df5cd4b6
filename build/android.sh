#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; build/android/pom.xml runs this.
#   $1 = the module's build folder (holding aars/), $2 = its classes folder, $3 = a class path
#   holding the jetifier (for build/Jetify.java)
# 1. Rewrites the AARs' support-library references to AndroidX (some AARs still name them).
# 2. Unpacks each AAR and puts its classes.jar and libs/*.jar into the classes folder.
# 3. Compiles src/main/res and each AAR's res with aapt2 and links them into one resources APK,
#    generating and compiling the R class of the app, of every library and of each project package
#    that imports one.
# 4. Writes Robolectric's test_config.properties, which points it at the manifest and that APK.
set -euo pipefail
work=$1 classes=$2 classpath=$3
top=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$work/jetified" "$work/aar" "$work/flat" "$classes/com/android/tools"

if [[ ! -f $work/jetified/done || -n $(find "$work/aars" -newer "$work/jetified/done") ]]; then
    java -cp "$classpath" "$top/build/Jetify.java" "$work/aars" "$work/jetified"
    touch "$work/jetified/done"
fi

# The R packages that the project's code imports besides its own.
packages=(com.norlarix.base com.norlarix.hippy com.norlarix.push com.norlarix.bug)
overlays=()
for aar in "$work"/jetified/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$work/aar/$name"
    if [[ ! -d $dir || $aar -nt $dir ]]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [[ -f $jar ]] && unzip -qo "$jar" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$classes"
        done
        if [[ -d $dir/res ]]; then
            aapt2 compile --dir "$dir/res" -o "$work/flat/$name.zip"
        fi
    fi
    [[ -f $work/flat/$name.zip ]] && overlays+=(-R "$work/flat/$name.zip")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [[ -n $pkg ]] && packages+=("$pkg")
done

rm -f "$work/flat/app.zip"
aapt2 compile --dir "$top/src/main/res" -o "$work/flat/app.zip"
extra=()
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do extra+=(--extra-packages "$pkg"); done
rm -rf "$work/r" && mkdir -p "$work/r"
aapt2 link -I "$framework" --manifest "$top/src/main/AndroidManifest.xml" --auto-add-overlay \
    "${overlays[@]}" -R "$work/flat/app.zip" --java "$work/r" "${extra[@]}" -o "$work/resources.ap_"
javac -nowarn -encoding UTF-8 -d "$classes" $(find "$work/r" -name R.java)

cat > "$classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$work/resources.ap_
android_custom_package=com.norlarix.xfk
END
