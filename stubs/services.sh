#!/usr/bin/env bash
# Local servers for the tests and the start, all on 127.0.0.1: MariaDB (3306) and Redis (6379)
# from Debian's packages, and stubs/servers (MongoDB stand-in 27017, RocketMQ 9876/10911,
# amp-user stand-in 18080).
# Usage: stubs/services.sh start | stop | run <command...>
set -euo pipefail
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
RUN="$ROOT/stubs/servers/target/run"
PROPS="$ROOT/src/main/resources/application.properties"

prop() { grep "^$1=" "$PROPS" | cut -d= -f2-; }

wait_port() {
  for _ in $(seq 1 180); do
    (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null && return 0
    sleep 1
  done
  echo "port $1 did not open" >&2
  return 1
}

install_missing() {
  local missing=()
  command -v mariadbd >/dev/null || missing+=(mariadb-server)
  command -v redis-server >/dev/null || missing+=(redis-server)
  if [ ${#missing[@]} -gt 0 ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}" >/dev/null
  fi
}

start() {
  install_missing
  mkdir -p "$RUN"
  redis-server --bind 127.0.0.1 --port 6379 --save '' --appendonly no --dir "$RUN" >"$RUN/redis.log" 2>&1 &
  echo $! >"$RUN/redis.pid"

  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql --datadir=/var/lib/mysql >"$RUN/mariadb-install.log" 2>&1
  mariadbd --user=mysql --bind-address=127.0.0.1 --port=3306 >"$RUN/mariadb.log" 2>&1 &
  echo $! >"$RUN/mariadb.pid"

  rm -rf "$RUN/store"
  mvn -B -q -f "$ROOT/stubs/servers/pom.xml" compile exec:java \
    -Dexec.args="$RUN/store $ROOT/stubs/amp-user-partners.json $(prop tmscust.authorize.viptoken)" >"$RUN/servers.log" 2>&1 &
  echo $! >"$RUN/servers.pid"

  wait_port 3306
  local user pass
  user="$(prop spring.datasource.username)"
  pass="$(prop spring.datasource.password)"
  mariadb -uroot <<SQL
CREATE DATABASE IF NOT EXISTS backend;
CREATE DATABASE IF NOT EXISTS ompconfig;
CREATE DATABASE IF NOT EXISTS omdmain;
CREATE USER IF NOT EXISTS '$user'@'127.0.0.1' IDENTIFIED BY '$pass';
CREATE USER IF NOT EXISTS '$user'@'localhost' IDENTIFIED BY '$pass';
GRANT ALL ON backend.* TO '$user'@'127.0.0.1', '$user'@'localhost';
GRANT ALL ON ompconfig.* TO '$user'@'127.0.0.1', '$user'@'localhost';
GRANT ALL ON omdmain.* TO '$user'@'127.0.0.1', '$user'@'localhost';
SQL
  for schema in "$ROOT"/src/main/resources/schema/*.sql; do
    mariadb -uroot <"$schema"
  done
  for port in 6379 27017 9876 10911 18080; do wait_port "$port"; done
  echo "services started"
}

stop() {
  for name in servers mariadb redis; do
    if [ -f "$RUN/$name.pid" ]; then
      pid="$(cat "$RUN/$name.pid")"
      kill "$pid" 2>/dev/null || true
      for _ in $(seq 1 30); do kill -0 "$pid" 2>/dev/null || break; sleep 1; done
      rm -f "$RUN/$name.pid"
    fi
  done
  echo "services stopped"
}

case "${1:-}" in
  start) start ;;
  stop) stop ;;
  run)
    shift
    trap stop EXIT
    start
    set +e
    "$@"
    status=$?
    exit $status
    ;;
  *) echo "usage: $0 start|stop|run <command...>" >&2; exit 2 ;;
esac
