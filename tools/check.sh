#!/bin/bash
# Team helper: compiles (or runs a goal) into a private build dir so several people can build at once.
# usage: bash tools/check.sh NAME [goal] [maven args...]   e.g. bash tools/check.sh me test -Dtest=ProfilesTest
n=${1:?name}; shift
d=/tmp/build-$n
[ -d "$d" ] || cp -a /work/main/target "$d" 2>/dev/null
cd /work/main
goal=${1:-compile}; [ $# -gt 0 ] && shift
AAPT_LENIENT=1 mvn $goal -DbuildDir="$d" -Dsurefire.failIfNoSpecifiedTests=false "$@" 2>&1 | sed 's/\x1b\[[0-9;]*m//g' \
  | grep -E "^\[ERROR\] /|: error: |^e: |error:|Tests run|FAIL|BUILD|Exception|expected|at com\.garronex|at app\.core" \
  | grep -v "Help 1\|re-run\|full stack\|For more information" | head -${LINES_MAX:-300}
