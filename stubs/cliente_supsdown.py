#!/usr/bin/env python3
"""Substituto: cliente SupsDown (no campo roda em outras máquinas da rede).

Conecta à porta SupsDown do serviço, responde a cada "ALIVE;" com "ALIVE;<MAQUINA>;" e imprime
cada "SIGNSHUT;..." e "CANCEL_SHUTDOWN;" que recebe. Não desliga nada. Se o servidor fecha a
conexão (por exemplo ao ser reiniciado), conecta de novo.

Uso: python3 stubs/cliente_supsdown.py [--servidor localhost] [--porta 9020] [--nome MAQUINA-TESTE]
"""
import argparse
import socket
import time


def main():
    args = argparse.ArgumentParser()
    args.add_argument("--servidor", default="localhost")
    args.add_argument("--porta", type=int, default=9020)
    args.add_argument("--nome", default="MAQUINA-TESTE")
    op = args.parse_args()
    while True:
        try:
            with socket.create_connection((op.servidor, op.porta)) as s:
                print("conectado a %s:%d" % (op.servidor, op.porta), flush=True)
                for linha in s.makefile("r", encoding="latin-1"):
                    linha = linha.strip()
                    if linha == "ALIVE;":
                        s.sendall(("ALIVE;%s;" % op.nome).encode("latin-1"))
                    elif linha:
                        print(linha, flush=True)
        except OSError:
            pass
        time.sleep(2)


if __name__ == "__main__":
    main()
