#!/bin/bash
# Resource pipeline (run by Maven in generate-sources): unpack the AARs, put their classes on the class
# path, compile the app's res with the AARs' res through Debian's aapt into target/app.ap_, generate and
# compile the R classes.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r
RES_ARGS=()
PKGS=()
for aar in $T/aar/*.aar; do
  [ -e "$aar" ] || continue
  n=$(basename "$aar" .aar)
  d=$T/aar-x/$n
  mkdir -p "$d"
  unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    python3 - "$d/res" <<'PY'
import os, re, sys
root = sys.argv[1]
for dirpath, _, files in os.walk(root):
    for f in files:
        if not f.endswith('.xml'):
            continue
        p = os.path.join(dirpath, f)
        s = open(p, encoding='utf-8').read()
        o = s
        if os.path.basename(dirpath).startswith('values'):
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', s)
            s = re.sub(r'<attr format="[^"]*"\s+(name="android:[^"]+")', r'<attr \1', s)
        else:
            s = re.sub(r'"@id/', '"@+id/', s)
        if s != o:
            open(p, 'w', encoding='utf-8').write(s)
PY
    RES_ARGS+=(-S "$d/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$d/res" ] && PKGS+=("$pkg")
done
PKGS+=(com.fenralio.pushsdk me.iwf.photopicker com.lzy.widget)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  "${ASSETS[@]}" -I $FW -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$EXTRA"
# The first commit's R pieces (src/main/java/com/renbeza/employe/R*.java) stay out of javac; the R classes
# made here are compiled now, so that javac takes them from the class path.
# javac inlines R's numbers: when they change, the classes compiled against the old ones must go.
SUM=$(cat $(find $T/generated-sources/r -name R.java | sort) | md5sum | cut -d' ' -f1)
if [ "$(cat $T/r.md5 2>/dev/null)" != "$SUM" ]; then
  rm -rf $T/classes/com/renbeza $T/classes/com/fenralio $T/classes/me $T/classes/com/melranex $T/test-classes $T/maven-status
  echo "$SUM" > $T/r.md5
fi
find $T/generated-sources/r -name R.java > $T/r-sources.txt
javac -nowarn -encoding UTF-8 -d $T/classes @$T/r-sources.txt
