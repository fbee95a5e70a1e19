#!/usr/bin/env bash
# Inicia o serviço (compila se preciso). stubs/ vai primeiro no PATH, para que o comando
# "shutdown" seja o substituto que só imprime.
set -euo pipefail
cd "$(dirname "$0")"
[ -d target/dependency ] || mvn -B -q package -DskipTests
export PATH="$PWD/stubs:$PATH"
exec java --add-opens java.base/java.lang=ALL-UNNAMED -cp "target/classes:target/dependency/*" rennevia.principal.Servico "$@"
