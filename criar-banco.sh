#!/usr/bin/env bash
# Cria (ou recria) o banco "rennevia" no PostgreSQL desta máquina e carrega src/main/resources/banco.sql.
# Inicia o cluster 15/main se estiver parado. Rodar como root.
set -euo pipefail
cd "$(dirname "$0")"
pg_lsclusters -h | grep -q . || pg_createcluster 15 main
pg_lsclusters -h | grep -q online || pg_ctlcluster 15 main start
psql_pg() { su postgres -c "psql -q -v ON_ERROR_STOP=1 $*"; }
psql_pg "-c \"drop database if exists rennevia\""
psql_pg "-c \"drop role if exists rennevia\""
psql_pg "-c \"create role rennevia login password 'rennevia'\""
psql_pg "-c \"create database rennevia owner rennevia encoding 'UTF8' template template0\""
PGPASSWORD=rennevia psql -q -v ON_ERROR_STOP=1 -h localhost -U rennevia -d rennevia -f src/main/resources/banco.sql
