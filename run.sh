#!/usr/bin/env bash
# ./run.sh test   installs what the build needs, starts the backend, builds and runs all tests
# ./run.sh start [NAME]  the same backend, then starts the app as its host does (the launcher under
#                 Robolectric, signed in) and prints what its screen shows
set -euo pipefail
cd "$(dirname "$0")"
backend/backend.sh install
backend/backend.sh start
trap 'backend/backend.sh stop' EXIT
case "${1:-test}" in
  test)  mvn -B -ntp test ;;
  start) mvn -B -q test -Dtest=AppStartTest ${2:+-Dixlero.user="$2"} ;;
  *)     echo "usage: $0 test|start" >&2; exit 2 ;;
esac
