#!/usr/bin/env bash
# R classes and the resource apk from src/main/res and the AARs' resources, by Debian's aapt2.
# $1: this module's target folder; $2: the libs module's target folder (aar-res-dirs.txt, aar-packages.txt).
set -euo pipefail
t=$1; libs=$2; main=$(cd "$(dirname "$0")/../src/main" && pwd)
fw=/usr/share/android-framework-res/framework-res.apk
flat="$t/res-flat"; rm -rf "$flat"; mkdir -p "$flat"
overlays=()
i=0
while read -r d; do
  [ -n "$d" ] || continue
  i=$((i+1)); aapt2 compile --dir "$d" -o "$flat/lib$i.zip"; overlays+=(-R "$flat/lib$i.zip")
done < "$libs/aar-res-dirs.txt"
aapt2 compile --dir "$main/res" -o "$flat/main.zip"
own="jp.co.norvolin.jalloginapp:aero.panasonic.inflight.services.ixrezo:com.dorvomex.sdk"
extra="$own:$(grep -v '^$' "$libs/aar-packages.txt" | sort -u | paste -sd: -)"
ids=(); [ -f "$main/stable-ids.txt" ] && ids=(--stable-ids "$main/stable-ids.txt")
assets=(); [ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt2 link -o "$t/resources.ap_" -I "$fw" --manifest "$main/AndroidManifest.xml" \
  --auto-add-overlay "${overlays[@]}" -R "$flat/main.zip" "${ids[@]}" "${assets[@]}" \
  --java "$t/build-src" --extra-packages "$extra"
