#!/usr/bin/env bash
# Installs, starts and stops the app's backend on this machine: PostgreSQL with PostGIS (Debian)
# and Parse Server with its LiveQuery server (npm). Usage: backend/backend.sh install|start|stop
# It ends only the processes it started, by the ids it wrote into target/.
set -euo pipefail
cd "$(dirname "$0")"
run=../target/backend
mkdir -p "$run"

install() {
  if ! command -v aapt >/dev/null || ! dpkg -s postgresql-15-postgis-3 >/dev/null 2>&1 \
      || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip \
      postgresql postgresql-15-postgis-3 >/dev/null
  fi
  [ -d node_modules/parse-server ] || npm ci --no-audit --no-fund --loglevel=error
}

start() {
  if ! pg_lsclusters -h | awk '$4 == "online"' | grep -q .; then
    pg_ctlcluster 15 main start
    touch "$run/postgres.started"
  fi
  su postgres -c "psql -qtAc \"SELECT 1 FROM pg_roles WHERE rolname = 'ixlero'\"" | grep -q 1 \
    || su postgres -c "psql -qc \"CREATE ROLE ixlero LOGIN PASSWORD 'ixlero'\""
  su postgres -c "psql -qtAc \"SELECT 1 FROM pg_database WHERE datname = 'ixlero'\"" | grep -q 1 \
    || su postgres -c "createdb -O ixlero ixlero"
  su postgres -c "psql -q -d ixlero -c 'CREATE EXTENSION IF NOT EXISTS postgis'"
  if [ -f "$run/parse.pid" ] && kill -0 "$(cat "$run/parse.pid")" 2>/dev/null; then return; fi
  nohup node index.js > "$run/parse.log" 2>&1 &
  echo $! > "$run/parse.pid"
  for _ in $(seq 1 60); do
    curl -sf -H 'X-Parse-Application-Id: ixlero' http://127.0.0.1:1337/parse/health >/dev/null && return
    sleep 1
  done
  cat "$run/parse.log"; echo "parse-server did not start" >&2; exit 1
}

stop() {
  if [ -f "$run/parse.pid" ]; then kill "$(cat "$run/parse.pid")" 2>/dev/null || true; rm -f "$run/parse.pid"; fi
  if [ -f "$run/postgres.started" ]; then pg_ctlcluster 15 main stop || true; rm -f "$run/postgres.started"; fi
}

"$1"
