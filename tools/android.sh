#!/usr/bin/env bash
# Android support for the Maven build (no Gradle, no Android SDK).
#
#   tools/android.sh setup         once per machine, and again after changing dependencies:
#                                  installs Debian's aapt + framework-res.apk, and puts the
#                                  classes.jar of every AAR in the dependency closure into the
#                                  local Maven repository as the .jar of the same coordinates.
#   tools/android.sh res CLASSPATH run by the pom (generate-sources): aapt builds R.java and a
#                                  resource apk from src/main/res plus the res/ of every AAR on
#                                  the class path, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
M2="${M2_REPO:-$HOME/.m2/repository}"
[[ "${MAVEN_OPTS:-}" =~ -Dmaven\.repo\.local=([^ ]+) ]] && M2="${BASH_REMATCH[1]}"
MVN=(mvn -B -q -Dstyle.color=never -Dmaven.repo.local="$M2")
DEP_PLUGIN=org.apache.maven.plugins:maven-dependency-plugin:3.9.0
FW=/usr/share/android-framework-res/framework-res.apk

# Mark a file put into the local repository by hand as installed locally, as mvn install does.
register() { # dir file
  grep -qsxF "$2>=" "$1/_remote.repositories" || echo "$2>=" >>"$1/_remote.repositories"
  rm -f "$1/$2.lastUpdated"
}

setup() {
  if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$FW" ]; then
    local sudo=""; [ "$(id -u)" = 0 ] || sudo=sudo
    $sudo apt-get update -q
    DEBIAN_FRONTEND=noninteractive $sudo apt-get install -y -q aapt android-framework-res unzip
  fi

  # 1. Build extension local.build:aar-as-jar:1 (no code, one plexus file): a dependency of
  #    type "aar" resolves to the .jar of the same coordinates, which goes on the class path.
  local ext="$M2/local/build/aar-as-jar/1" tmp
  if [ ! -f "$ext/aar-as-jar-1.jar" ]; then
    tmp=$(mktemp -d); mkdir -p "$tmp/META-INF/plexus" "$ext"
    cat >"$tmp/META-INF/plexus/components.xml" <<'XML'
<component-set><components><component>
  <role>org.apache.maven.artifact.handler.ArtifactHandler</role>
  <role-hint>aar</role-hint>
  <implementation>org.apache.maven.artifact.handler.DefaultArtifactHandler</implementation>
  <configuration>
    <type>aar</type><extension>jar</extension><language>java</language><addedToClasspath>true</addedToClasspath>
  </configuration>
</component></components></component-set>
XML
    jar cf "$ext/aar-as-jar-1.jar" -C "$tmp" META-INF
    cat >"$ext/aar-as-jar-1.pom" <<'XML'
<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>
<groupId>local.build</groupId><artifactId>aar-as-jar</artifactId><version>1</version></project>
XML
    register "$ext" aar-as-jar-1.jar; register "$ext" aar-as-jar-1.pom
    rm -rf "$tmp"
  fi

  # 2. The project's whole dependency closure, all scopes, from the POMs alone (no jar needed).
  mkdir -p target
  "${MVN[@]}" "$DEP_PLUGIN:collect" -DoutputFile=target/closure.txt
  local aars=() f g a t v dir
  while read -r -a f; do               # g:a:type[:classifier]:version:scope [-- module ...]
    IFS=: read -r -a f <<<"${f[0]}"
    [ ${#f[@]} = 5 ] || continue       # no classifier (an AAR never has one here)
    g=${f[0]} a=${f[1]} t=${f[2]} v=${f[3]} dir="$M2/${f[0]//.//}/${f[1]}/${f[3]}"
    [ -f "$dir/$a-$v.jar" ] && continue
    if [ "$t" = aar ] || grep -qs '<packaging>aar</packaging>' "$dir/$a-$v.pom"; then
      aars+=("$g:$a:$v")
    fi
  done < <(grep -E '^ +[^ :]+:[^ :]+:' target/closure.txt)
  [ ${#aars[@]} = 0 ] && { echo "android.sh: every AAR's jar is in place"; return; }

  # 3. Download those .aar files: one Maven run on a throw-away POM naming them as type aar.
  tmp=$(mktemp -d)
  {
    echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
    echo '<groupId>local.build</groupId><artifactId>aar-fetch</artifactId><version>1</version><dependencies>'
    for line in "${aars[@]}"; do
      IFS=: read -r g a v <<<"$line"
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type>"
      echo "<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done
    echo '</dependencies></project>'
  } >"$tmp/pom.xml"
  (cd "$tmp" && "${MVN[@]}" "$DEP_PLUGIN:resolve")

  # 4. Install each AAR's classes.jar (merged with its libs/*.jar, if any) as <a>-<v>.jar.
  for line in "${aars[@]}"; do
    IFS=: read -r g a v <<<"$line"
    dir="$M2/${g//.//}/$a/$v"
    rm -rf "$tmp/x"; mkdir -p "$tmp/x/c"
    unzip -qq -o "$dir/$a-$v.aar" classes.jar 'libs/*.jar' -d "$tmp/x" 2>/dev/null || true
    if ls "$tmp"/x/libs/*.jar >/dev/null 2>&1 || [ ! -f "$tmp/x/classes.jar" ]; then
      for j in "$tmp"/x/classes.jar "$tmp"/x/libs/*.jar; do
        [ -f "$j" ] && unzip -qq -o "$j" -d "$tmp/x/c" 2>/dev/null
      done
      rm -f "$tmp/x/c/META-INF/MANIFEST.MF"
      jar cf "$tmp/x/classes.jar" -C "$tmp/x/c" .
    fi
    cp "$tmp/x/classes.jar" "$dir/$a-$v.jar"
    register "$dir" "$a-$v.jar"
  done
  rm -rf "$tmp"
  echo "android.sh: installed the classes.jar of ${#aars[@]} AARs"
}

res() {
  local cp="$1" out=target/android gen=target/generated-sources/aapt gent=target/generated-test-sources/aapt
  command -v aapt >/dev/null && [ -f "$FW" ] || { echo "android.sh: run tools/android.sh setup first" >&2; exit 1; }
  rm -rf "$out" "$gen" "$gent"; mkdir -p "$out/aar" "$out/assets" "$gen" "$gent"
  # framework-res.apk is Android 10's: android: attributes newer than that (e.g. lStar) are
  # dropped from the libraries' styleables and styles, so their R lacks those few fields.
  aapt dump resources "$FW" | sed -n 's|.*spec resource 0x0101[0-9a-f]* android:attr/\([A-Za-z0-9_]*\):.*|\1|p' \
    | sort -u >"$out/framework-attrs.txt"

  local sargs=() pkgs=() i=0 j d f n
  [ -d src/main/res ] && sargs+=(-S src/main/res)     # first -S wins over the later ones
  IFS=: read -ra jars <<<"$cp"
  for j in "${jars[@]}"; do
    [ -f "${j%.jar}.aar" ] || continue
    d="$out/aar/$((i++))-$(basename "${j%.jar}")"
    unzip -qq -o "${j%.jar}.aar" 'res/*' 'assets/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
    [ -d "$d/assets" ] && cp -rn "$d/assets/." "$out/assets/"
    [ -d "$d/res" ] || continue
    # aapt (v1) does not know aapt2's <id name="x"/> shorthand.
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    for f in $(grep -rlE '(attr|item) name="android:' "$d/res" --include='*.xml' || true); do
      for n in $(grep -oE '(attr|item) name="android:[A-Za-z0-9_]+"' "$f" | sed 's/.*android://; s/"//' | sort -u \
                 | comm -23 - "$out/framework-attrs.txt"); do
        sed -i "/<\(attr\|item\) name=\"android:$n\"/d" "$f"
        echo "android.sh: dropped android:$n (newer than framework-res.apk) from ${f#$out/aar/}" >&2
      done
    done
    sargs+=(-S "$d/res"); pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  done
  [ -d src/main/assets ] && cp -r src/main/assets/. "$out/assets/"

  # Manifest for aapt and Robolectric: ours, plus the <activity> elements of the AARs' manifests
  # (e.g. ui-test-manifest's ComponentActivity), plus a <uses-sdk> if ours has none, plus (if
  # ours has no <application>) one with a no-action-bar theme.
  local acts; acts=$(awk '/<activity/{on=1; st=1} !on{next} {print}
    st && />/ { st=0; if (substr($0, 1, index($0, ">")) ~ /\/>$/) { on=0; next } }
    !st && /<\/activity>/ { on=0 }' "$out"/aar/*/AndroidManifest.xml)
  awk -v acts="$acts" '
    /<\/application>/ && !done { print acts; done=1 }
    /<\/manifest>/ { if (!sdk) print "<uses-sdk android:minSdkVersion=\"21\" android:targetSdkVersion=\"35\"/>"
                     if (!done) print "<application android:theme=\"@android:style/Theme.Material.Light.NoActionBar\">\n" acts "\n</application>"
                     done=1 }
    /<uses-sdk/ { sdk=1 }
    { print }' src/main/AndroidManifest.xml >"$out/AndroidManifest.xml"
  local pkg; pkg=$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)

  # The design system's R (com.vellazo.core.designsystem) is made from our res/ with our own.
  local ds=com.vellazo.core.designsystem
  local extra; extra=$(printf '%s\n' "${pkgs[@]}" "$ds" | grep -vxF "$pkg" | sort -u | paste -sd:)
  aapt package -f -m --auto-add-overlay -M "$out/AndroidManifest.xml" -I "$FW" "${sargs[@]}" \
    $( [ -n "$(ls -A "$out/assets")" ] && echo "-A $out/assets" ) \
    -J "$gen" ${extra:+--extra-packages "$extra"} -F "$out/resources.ap_"

  # Our R and the design system's stay with the main sources; the libraries' R classes (same ids) are for the tests.
  (cd "$gen" && find . -name R.java ! -path "./${pkg//.//}/R.java" ! -path "./${ds//.//}/R.java" -exec cp --parents {} "$OLDPWD/$gent" \; -delete)

  mkdir -p target/test-classes/com/android/tools
  cat >target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/$out/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=$pkg
EOF
}

case "${1:-}" in
  setup) setup ;;
  res) res "${2:?classpath}" ;;
  *) echo "usage: $0 setup | res CLASSPATH" >&2; exit 2 ;;
esac
