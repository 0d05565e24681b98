#!/usr/bin/env bash
# Starts the app's Parse server on PostgreSQL when it isn't running, and waits until it answers.
set -e
cd "$(dirname "$0")"
health() { curl -s http://localhost:1337/parse/health | grep -q '"status":"ok"'; }
health && exit 0
[ -d node_modules ] || npm ci --silent
pg_ctlcluster 15 main start >/dev/null 2>&1 || true
su postgres -c 'psql -q' <<'SQL'
SELECT 'CREATE ROLE parse LOGIN PASSWORD ''parse''' WHERE NOT EXISTS (SELECT FROM pg_roles WHERE rolname='parse')\gexec
SELECT 'CREATE DATABASE parse OWNER parse' WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname='parse')\gexec
SQL
node_modules/.bin/parse-server config.json > parse.log 2>&1 &
echo $! > parse.pid
for i in $(seq 60); do
  health && exit 0
  kill -0 "$(cat parse.pid)" 2>/dev/null || break
  sleep 1
done
cat parse.log; exit 1
