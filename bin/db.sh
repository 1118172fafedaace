#!/usr/bin/env bash
# Database for the start and the tests: installs MariaDB from Debian's packages if missing, starts it if it is not
# running, creates database `pdp` and user pdp/pdp on localhost, and loads each module's table SQL in module order.
# Re-runnable.
set -euo pipefail
cd "$(dirname "$0")/.."

if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1 && [ ! -x /usr/sbin/mariadbd ]; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
fi

if ! mariadb-admin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld
    chown mysql:mysql /run/mysqld
    if [ ! -d /var/lib/mysql/mysql ]; then
        mariadb-install-db --user=mysql --datadir=/var/lib/mysql >/dev/null
    fi
    setsid nohup mysqld_safe --user=mysql >/dev/null 2>&1 < /dev/null &
    for i in $(seq 1 60); do
        mariadb-admin ping --silent >/dev/null 2>&1 && break
        sleep 1
    done
    mariadb-admin ping --silent >/dev/null
fi

mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS pdp CHARACTER SET utf8mb4 COLLATE utf8mb4_unicode_ci;
CREATE USER IF NOT EXISTS 'pdp'@'localhost' IDENTIFIED BY 'pdp';
GRANT ALL PRIVILEGES ON pdp.* TO 'pdp'@'localhost';
FLUSH PRIVILEGES;
SQL

for m in 005_operationlog 004_modeler 001_admin; do
    for f in "$m"/src/main/resources/sql/*.sql; do
        [ -f "$f" ] || continue
        echo "loading $f"
        mariadb -uroot --default-character-set=utf8mb4 pdp < "$f"
    done
done
echo "MariaDB is up: database pdp, user pdp/pdp on localhost:3306"
