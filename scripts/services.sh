#!/usr/bin/env bash
# Installs (as root, from Debian's packages) and starts MariaDB, Redis and RabbitMQ on this
# machine, then creates the database "wx" and its user. Safe to run again.
set -euo pipefail

need=()
command -v mysqld_safe >/dev/null || need+=(mariadb-server)
command -v redis-server >/dev/null || need+=(redis-server)
command -v rabbitmq-server >/dev/null || need+=(rabbitmq-server)
if [ ${#need[@]} -gt 0 ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${need[@]}" >/dev/null
fi

if ! mysqladmin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mysqld_safe >/dev/null 2>&1 &)
fi
if ! redis-cli ping >/dev/null 2>&1; then
    redis-server --daemonize yes --dir /tmp >/dev/null
fi
if ! rabbitmqctl status >/dev/null 2>&1; then
    rabbitmq-server -detached >/dev/null 2>&1 || true
fi

for i in $(seq 1 60); do
    mysqladmin ping >/dev/null 2>&1 && redis-cli ping >/dev/null 2>&1 && break
    sleep 1
done
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS wx DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'wx'@'localhost' IDENTIFIED BY 'wx';
CREATE USER IF NOT EXISTS 'wx'@'127.0.0.1' IDENTIFIED BY 'wx';
GRANT ALL ON wx.* TO 'wx'@'localhost';
GRANT ALL ON wx.* TO 'wx'@'127.0.0.1';
SQL
for i in $(seq 1 90); do
    rabbitmqctl status >/dev/null 2>&1 && break
    sleep 1
done
rabbitmqctl status >/dev/null
echo "services ready: mariadb, redis, rabbitmq"
