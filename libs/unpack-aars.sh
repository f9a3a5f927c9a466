#!/usr/bin/env bash
# Unpacks each AAR copied to $1/aar: its classes (and bundled jars) into $1/classes, its res folder
# to $1/aar-res/<name>, and writes the list of res folders and of the AARs' packages for aapt.
set -euo pipefail
t=$1
rm -rf "$t/aar-x" "$t/aar-res"; mkdir -p "$t/aar-x" "$t/aar-res" "$t/classes"
: > "$t/aar-res-dirs.txt"; : > "$t/aar-packages.txt"
for a in "$t"/aar/*.aar; do
  n=$(basename "$a" .aar); x="$t/aar-x/$n"
  unzip -q -o "$a" -d "$x"
  for j in "$x"/classes.jar "$x"/libs/*.jar; do
    if [ -f "$j" ]; then
      unzip -q -o "$j" -d "$t/classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
      # Kotlin finds a library's top-level functions through its module file.
      unzip -q -o "$j" 'META-INF/*.kotlin_module' -d "$t/classes" 2>/dev/null || [ $? -eq 11 ]
    fi
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    cp -r "$x/res" "$t/aar-res/$n"
    # Debian's aapt2 links against framework-res of API 29: folders for API 30 and up, and
    # android:lStar (API 31), name what it lacks.
    find "$t/aar-res/$n" -maxdepth 1 -type d -regex '.*-v[3-9][0-9]' -exec rm -rf {} +
    { grep -rl "android:lStar" "$t/aar-res/$n" || true; } | xargs -r sed -i -e '/<attr name="android:lStar"\/>/d' -e 's/ android:lStar="[^"]*"//g'
    python3 "$(dirname "$0")/expand-macros.py" "$t/aar-res/$n"
    echo "$t/aar-res/$n" >> "$t/aar-res-dirs.txt"
    echo "$pkg" >> "$t/aar-packages.txt"
  fi
done
