#!/usr/bin/env python3
"""Substituto: nobreak simulado numa linha serial (pseudo-terminal).

Nesta máquina não há nobreak. Este programa abre um pseudo-terminal, liga o caminho dado em
--porta (padrão /tmp/rennevia-nobreak, o da linha Serial do banco) ao seu lado escravo e
responde aos comandos do serviço como o nobreak: ecoa cada caractere, termina cada resposta com
o prompt "S>" e não responde ao ESC.

O estado (tensões, palavras de alarme, saída ligada, eventos e faltas) fica num arquivo JSON
(--estado, padrão /tmp/rennevia-nobreak.json), relido a cada comando; um teste ou uma pessoa o
altera com o programa rodando:
    "al": "1000"        palavra AL em hexa (bit 12 = falta de energia)
    "eventos": [["Rede normal", "05/03/21", "14:30:00"], ...]
    "faltas": [["05/03/21 14:25:00", 5, 7], ...]    (data, minutos, segundos)
    "mudo": true        para de responder
"ligar" e "desligar" gravam "ligado" no arquivo.

Uso: python3 stubs/nobreak_serial.py [--porta CAMINHO] [--estado ARQUIVO] [--modelo DWMM]
"""
import argparse
import json
import os
import pty
import signal
import sys
import tty

ESTADO_INICIAL = {
    "modelo": "DWMM", "serie": "1234.5678", "versao": "2.10",
    "vi": 220.0, "vo": 219.5, "fi": 60.0, "fo": 60.0, "ii": 2.1, "io": 3.2,
    "vb": 54.2, "aut": 45, "ti": 35,
    "al": "0", "alh": "0", "alc": "0", "ligado": True, "nf": 3,
    "eventos": [["Rede normal", "05/03/21", "14:30:00"], ["Falta de rede", "05/03/21", "14:25:00"]],
    "faltas": [["05/03/21 14:25:00", 5, 7]],
    "mudo": False,
}


def ler_estado(caminho):
    with open(caminho) as f:
        return json.load(f)


def gravar_estado(caminho, estado):
    temp = caminho + ".tmp"
    with open(temp, "w") as f:
        json.dump(estado, f, indent=1)
    os.replace(temp, caminho)


def resposta(comando, estado, caminho):
    e = estado
    if comando == "identidade":
        return ("NOBREAK SENOIDAL INTELIGENTE Vr %s Rv 001 cpu 123 Mar 05 2021 10:00:00\r\n"
                "Numero de serie: %s Potencia nominal: 2.4 Kw 3.0 Kva\r\n"
                "Tensao de entrada: 220V 60HZ\r\nTensao de saida: 220V 60HZ\r\n"
                "Hardware 1010 %s 60HZ.\r\n" % (e["versao"], e["serie"], e["modelo"]))
    if comando in ("status", "statusa", "statusb", "statusc"):
        return ("VI: %.1f II: %.1f PI: %.1f FI: %.1f\r\n"
                "VO: %.1f IO: %.1f PO: %.1f FO: %.1f POW: %.1f\r\n"
                "VB: %.1f IC: 0.5 ID: 0.0 PC: 10.0 AUT: %d FP: 0.9 FC: 1.4 TI: %d\r\n"
                "PN: 2400W 3000VA\r\nAL: %s ALH: %s ALC: %s\r\nTO: 10 2 30 NF: %d %s\r\n"
                % (e["vi"], e["ii"], e["vi"] * e["ii"], e["fi"], e["vo"], e["io"], e["vo"] * e["io"],
                   e["fo"], e["vo"] * e["io"] * 0.9, e["vb"], e["aut"], e["ti"],
                   e["al"], e["alh"], e["alc"], e["nf"], "L" if e["ligado"] else "D"))
    if comando == "eventos":
        linhas = "".join("| %-30s | %s | %s |\r\n" % tuple(ev) for ev in e["eventos"])
        return ("|             EVENTO             |   DATA   |   HORA   |\r\n"
                "-------------------------------------------------------|\r\n"
                + linhas + "|------------------------------------------------------\r\n")
    if comando == "faltas":
        return "".join("| Faltou energia - dia: %s por %d min. %ds.           |\r\n" % tuple(f)
                       for f in e["faltas"])
    if comando in ("ligar", "desligar"):
        e["ligado"] = comando == "ligar"
        gravar_estado(caminho, e)
        return "Senoidal %s\r\n" % ("ligado" if e["ligado"] else "desligado")
    if comando == "desligar -r":
        return "Desligando em 60 segundos\r\n"
    return ""


def main():
    args = argparse.ArgumentParser()
    args.add_argument("--porta", default="/tmp/rennevia-nobreak")
    args.add_argument("--estado", default="/tmp/rennevia-nobreak.json")
    args.add_argument("--modelo", default=None)
    op = args.parse_args()

    if not os.path.exists(op.estado) or op.modelo:
        estado = dict(ESTADO_INICIAL)
        if op.modelo:
            estado["modelo"] = op.modelo
        gravar_estado(op.estado, estado)

    mestre, escravo = pty.openpty()
    tty.setraw(escravo)
    tty.setraw(mestre)
    if os.path.lexists(op.porta):
        os.remove(op.porta)
    os.symlink(os.ttyname(escravo), op.porta)
    signal.signal(signal.SIGTERM, lambda *_: (os.remove(op.porta), sys.exit(0)))
    print("nobreak simulado em %s -> %s" % (op.porta, os.ttyname(escravo)), flush=True)

    linha = ""
    while True:
        dados = os.read(mestre, 1024).decode("latin-1")
        estado = ler_estado(op.estado)
        if estado.get("mudo"):
            linha = ""
            continue
        for c in dados:
            if c in "\x1b\n":
                continue
            if c == "\r":
                comando = linha.strip().lower()
                linha = ""
                os.write(mestre, ("\r\n" + resposta(comando, estado, op.estado) + "S>").encode("latin-1"))
                if comando:
                    print("comando: %s" % comando, flush=True)
                continue
            os.write(mestre, c.encode("latin-1"))
            linha += c


if __name__ == "__main__":
    main()
