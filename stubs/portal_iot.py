#!/usr/bin/env python3
"""Substituto: portal IoT (no campo é um servidor web remoto).

Servidor HTTP nesta máquina para as chamadas de communication/ServerIoT. Lê o campo "p" de um POST
multipart ou o "p" da query de um GET, decodifica-o como CriptografiaRennevia o codifica (prefixo de
11 caracteres, depois Base64), imprime a ação e o json, e responde com a sua resposta codificada do
mesmo jeito. A activateIoTSoftwareLicense responde sempre com uma recusa.

Uso: python3 stubs/portal_iot.py [--porta 8088]
"""
import argparse
import base64
import json
import random
import re
import string
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

PREFIXO = 11


def decodificar(dado):
    return base64.b64decode(dado[PREFIXO:]).decode("utf-8")


def codificar(texto):
    prefixo = "".join(random.choice(string.ascii_letters + string.digits) for _ in range(PREFIXO))
    return prefixo + base64.b64encode(texto.encode("utf-8")).decode("ascii")


def responder_acao(pedido):
    campos = dict(parte.split("=", 1) for parte in pedido.split("&", 1) if "=" in parte)
    acao = campos.get("Action", "")
    print("acao: %s json: %s" % (acao, campos.get("json", "")), flush=True)
    if acao == "activateIoTSoftwareLicense":
        return json.dumps({"status": "recusado", "mensagem": "Licenca nao ativada"})
    if acao == "getIoTUPSManufacturerList":
        return json.dumps([{"id": 1, "nome": "RENNEVIA"}, {"id": 2, "nome": "OUTROS"}])
    return json.dumps({"status": "OK", "acao": acao})


class Portal(BaseHTTPRequestHandler):

    def responder(self, p):
        corpo = codificar(responder_acao(decodificar(p))).encode("ascii")
        self.send_response(200)
        self.send_header("Content-Type", "text/plain")
        self.send_header("Content-Length", str(len(corpo)))
        self.end_headers()
        self.wfile.write(corpo)

    def do_GET(self):
        self.responder(parse_qs(urlparse(self.path).query)["p"][0])

    def do_POST(self):
        corpo = self.rfile.read(int(self.headers["Content-Length"])).decode("utf-8")
        campo = re.search(r'name="p"\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n', corpo, re.S)
        self.responder(campo.group(1))

    def log_message(self, formato, *args):
        pass


def main():
    args = argparse.ArgumentParser()
    args.add_argument("--porta", type=int, default=8088)
    op = args.parse_args()
    print("portal IoT em http://localhost:%d" % op.porta, flush=True)
    HTTPServer(("127.0.0.1", op.porta), Portal).serve_forever()


if __name__ == "__main__":
    main()
