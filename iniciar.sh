#!/usr/bin/env bash
# Compila e inicia o serviço. stubs/ vai primeiro no PATH, para que o comando
# "shutdown" seja o substituto que só imprime.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q compile
export PATH="$PWD/stubs:$PATH"
exec java --add-opens java.base/java.lang=ALL-UNNAMED -cp "target/classes:target/dependency/*" rennevia.principal.Servico "$@"
