#!/usr/bin/env bash
# Startet Debians PostgreSQL-Cluster, legt die Anmeldung amitare (Passwort amitare) und die Datenbank
# aus amitare.conf an, dazu eine gleiche mit der Endung _test für die Tests, und lädt in beide die Tabellen
# des Wirtsprogramms (stubs/sql) und das Schema vmk. Eine vorhandene Datenbank bleibt, wie sie ist.
set -eu
cd "$(dirname "$0")"
version=$(ls /usr/lib/postgresql | sort -n | tail -1)
pg_lsclusters -h | grep -q "^$version main" || pg_createcluster "$version" main
pg_lsclusters -h | grep -q "^$version main .* online" || pg_ctlcluster "$version" main start
db=$(sed -n 's|^url=.*/||p' amitare.conf)
sql() { runuser -u postgres -- psql -tAc "$1"; }
[ "$(sql "SELECT 1 FROM pg_roles WHERE rolname = 'amitare'")" = 1 ] || sql "CREATE ROLE amitare LOGIN PASSWORD 'amitare'"
for name in "$db" "${db}_test"; do
	if [ "$(sql "SELECT 1 FROM pg_database WHERE datname = '$name'")" != 1 ]; then
		sql "CREATE DATABASE $name OWNER amitare"
		PGPASSWORD=amitare psql -q -h localhost -U amitare -d "$name" -v ON_ERROR_STOP=1 \
			-f stubs/sql/amitare.sql -f src/main/sql/vmk.sql
	fi
done
