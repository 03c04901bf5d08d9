#!/bin/sh
# AARのクラスをtarget/classesへ展開し、アプリとAARのリソースからDebianのaaptでRとリソースAPKを作る
# 引数: AARのクラスパス（:区切り）
set -e
cd "$(dirname "$0")"
mkdir -p target/aar target/classes target/gen
res="" packages=""
for aar in $(echo "$1" | tr ':' ' '); do
	dir=target/aar/$(basename "$aar" .aar)
	rm -rf "$dir"
	unzip -qo "$aar" -d "$dir"
	if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d target/classes; fi
	if [ -d "$dir/res" ]; then
		# Debianのaaptは<id name=.../>の短い形を読めない
		find "$dir/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
		res="$res -S $dir/res"
		packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
	fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "${packages#:}" -J target/gen -F target/kojuro.ap_
