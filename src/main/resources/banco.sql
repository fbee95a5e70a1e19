-- Banco do serviço: tabelas como as entidades de rennevia.dominio as mapeiam, e os dados iniciais.
-- Carregar num banco vazio: psql -d rennevia -f src/main/resources/banco.sql

create table AgenteSNMP (
        idAgenteSNMP int4 not null,
        comunidadeEscrita varchar(20) not null,
        comunidadeLeitura varchar(20) not null,
        Descricao varchar(500),
        Ip varchar(30) not null,
        Porta int4 not null,
        versaoSnmp int4,
        primary key (idAgenteSNMP)
    );

    create table Alarme (
        idAlarme int4 not null,
        Ajuda varchar(1500),
        CodHexa varchar(50),
        Descricao varchar(500) not null,
        EnviarEmail char(1) not null,
        Metadado varchar(300),
        primary key (idAlarme)
    );

    create table AlarmeAtivo (
        idAlarmeAtivo int4 not null,
        Data timestamp,
        Metadado varchar(255),
        notificado char(1),
        Alarme_idAlarme int4,
        Equipamento_idEquipamento int4,
        HistoricoAlarme_idHistoricoAlarme int4,
        primary key (idAlarmeAtivo)
    );

    create table CodAlarme (
        IdCodAlarme int4 not null,
        CodHexa varchar(4) not null,
        Descricao varchar(150) not null,
        EnviarEmail char(1) not null,
        primary key (IdCodAlarme)
    );

    create table ControleLimpezaLog (
        idControleLimpezaLog int4 not null,
        dataLimpeza timestamp,
        descricaoHistorico varchar(150) not null,
        proximaLimpeza timestamp,
        primary key (idControleLimpezaLog)
    );

    create table ControlePersistenciaHistorico (
        idControlePersistenciaHistorico int4 not null,
        dataPersistencia timestamp,
        descricaoHistorico varchar(200) not null,
        proximaPersistencia timestamp,
        primary key (idControlePersistenciaHistorico)
    );

    create table Email (
        IdEmail int4 not null,
        Endereco varchar(150) not null,
        Nome varchar(150) not null,
        primary key (IdEmail)
    );

    create table EmailSMTP (
        idEmailSMTP int4 not null,
        habilitarssl boolean,
        logon varchar(250),
        porta int4,
        remetente varchar(250),
        senha varchar(250),
        servidor varchar(250),
        primary key (idEmailSMTP)
    );

    create table Equipamento (
        idEquipamento int4 not null,
        Ativo varchar(1) not null,
        Descricao varchar(150) not null,
        Hardware varchar(250),
        Modelo varchar(50) not null,
        numeroFases int4 not null,
        NumSerie varchar(50) not null,
        PotNominal varchar(50) not null,
        PotNominalVA varchar(150),
        PotNominalW varchar(150),
        Versao varchar(50) not null,
        primary key (idEquipamento)
    );

    create table GerenteSNMP (
        idGerenteSNMP int4 not null,
        Comunidade varchar(50) not null,
        Indice int4 not null,
        Ip varchar(30) not null,
        Porta int4 not null,
        Agente_idAgenteSNMP int4,
        primary key (idGerenteSNMP)
    );

    create table HistoricoAlarme (
        idHistoricoAlarme int4 not null,
        detectado timestamp,
        removido timestamp,
        Alarme_idAlarme int4,
        Equipamento_idEquipamento int4,
        primary key (idHistoricoAlarme)
    );

    create table HistoricoAlteracoes (
        idHistoricoAlteracoes int4 not null,
        anterior varchar(255),
        dataHora timestamp,
        entidade varchar(250) not null,
        novo varchar(255),
        tipoAcao int4 not null,
        primary key (idHistoricoAlteracoes)
    );

    create table HistoricoEventos (
        idHistoricoEventos int4 not null,
        dataColeta timestamp,
        dataEvento timestamp,
        descricao varchar(255) not null,
        tipo varchar(255),
        Equipamento_idEquipamento int4,
        primary key (idHistoricoEventos)
    );

    create table HistoricoFaltas (
        idHistoricoFaltas int4 not null,
        dataColeta timestamp,
        dataFalta timestamp,
        duracao varchar(8),
        Equipamento_idEquipamento int4,
        primary key (idHistoricoFaltas)
    );

    create table HistoricoStatus (
        idHistoricoStatus int4 not null,
        autonomia int4 not null,
        correnteCargaBateria float4 not null,
        correnteDescargaBateria float4 not null,
        correnteEntrada float4 not null,
        correnteSaida float4 not null,
        dataColeta timestamp,
        fatorCrista float4 not null,
        fatorPotencia float4 not null,
        frequenciaEntrada float4 not null,
        frequenciaSaida float4 not null,
        ligado boolean not null,
        ponteciaEntrada float4 not null,
        potenciaCargaBateria float4 not null,
        potenciaSaida float4 not null,
        potenciaSaidaAtiva float4 not null,
        temperaturaInterna float4 not null,
        tempoEmOperacao varchar(30) not null,
        tensaoBateria float4 not null,
        tensaoEntrada float4 not null,
        tensaoSaida float4 not null,
        Equipamento_idEquipamento int4,
        primary key (idHistoricoStatus)
    );

    create table HistoricoStatusDWTT (
        idHistoricoStatus int4 not null,
        autonomia int4 not null,
        correnteCargaBateria float4 not null,
        correnteDescargaBateria float4 not null,
        correnteEntrada varchar(255) not null,
        correnteSaida varchar(255) not null,
        dataColeta timestamp,
        fatorCrista varchar(255) not null,
        fatorPotencia varchar(255) not null,
        frequenciaEntrada varchar(255) not null,
        frequenciaSaida varchar(255) not null,
        ligado boolean not null,
        modoOperacao int4 not null,
        potenciaAparente varchar(255),
        potenciaCargaBateria float4 not null,
        potenciaEntrada varchar(255) not null,
        potenciaSaida varchar(255) not null,
        potenciaSaidaAtiva varchar(255) not null,
        temperaturaInterna float4 not null,
        tempoEmOperacao varchar(30) not null,
        tensaoBateria float4 not null,
        tensaoEntrada varchar(255) not null,
        tensaoSaida varchar(255) not null,
        cargaSaida varchar(255) not null,
        Equipamento_idEquipamento int4,
        primary key (idHistoricoStatus)
    );

    create table LogAplicacao (
        idLogAplicacao int4 not null,
        dataLog timestamp,
        descricao varchar(255) not null,
        primary key (idLogAplicacao)
    );

    create table LogEmailEnviado (
        idLogEmailEnviado int4 not null,
        dataEnvio timestamp,
        tipoNotificacao varchar(100) not null,
        Alarme_idAlarme int4,
        primary key (idLogEmailEnviado)
    );

    create table MapaOID (
        idOID int4 not null,
        Descricao varchar(5000) not null,
        Metadado varchar(50) not null,
        RemoveAlarme int4,
        Tipo varchar(50) not null,
        UnidadeAbreviada varchar(10) not null,
        UnidadeMedida varchar(50) not null,
        ValorOID varchar(50) not null,
        Alarme_idAlarme int4,
        primary key (idOID)
    );

    create table Parametros (
        idParametro int4 not null,
        Descricao varchar(250) not null,
        Metadado varchar(200) not null,
        TipoParametro char(1) not null,
        Validacao varchar(150) not null,
        Valor varchar(150) not null,
        primary key (idParametro)
    );

    create table Serial (
        idSerial int4 not null,
        Baudrate int4 not null,
        BitsDados int4 not null,
        BitsParada int4 not null,
        ControleFluxo varchar(50) not null,
        Paridade varchar(50) not null,
        Porta varchar(50) not null,
        primary key (idSerial)
    );

    create table Shutdown (
        idShutdown int4 not null,
        caminhoAplicativo varchar(250),
        executarAplicativos char(1) not null,
        porAutonomia char(1) not null,
        porFalta char(1) not null,
        portaSupsdown int4 not null,
        tempoAutonomia int4 not null,
        tempoDesligamentoEquipamento int4,
        tempoFalta int4 not null,
        tempoParaShutdown int4 not null,
        primary key (idShutdown)
    );

    alter table AlarmeAtivo 
        add constraint FK_dha1nd1cmktjeo161snmabx03 
        foreign key (Alarme_idAlarme) 
        references Alarme;

    alter table AlarmeAtivo 
        add constraint FK_42c38mankv7id0n4j9t05wa8e 
        foreign key (Equipamento_idEquipamento) 
        references Equipamento;

    alter table AlarmeAtivo 
        add constraint FK_ernbiug4ub7e6swe68howwqby 
        foreign key (HistoricoAlarme_idHistoricoAlarme) 
        references HistoricoAlarme;

    alter table GerenteSNMP 
        add constraint FK_puaaxhc72j9ilviegc009tsf3 
        foreign key (Agente_idAgenteSNMP) 
        references AgenteSNMP;

    alter table HistoricoAlarme 
        add constraint FK_ctqj0grppsne0p3ihhna8ya7j 
        foreign key (Alarme_idAlarme) 
        references Alarme;

    alter table HistoricoAlarme 
        add constraint FK_ibesp9g8pexiyoby2ms75hfvc 
        foreign key (Equipamento_idEquipamento) 
        references Equipamento;

    alter table HistoricoEventos 
        add constraint FK_r63v5ctrhfjbreqedspxqllva 
        foreign key (Equipamento_idEquipamento) 
        references Equipamento;

    alter table HistoricoFaltas 
        add constraint FK_dgn44chm2499rrp34l3x8gg2f 
        foreign key (Equipamento_idEquipamento) 
        references Equipamento;

    alter table HistoricoStatus 
        add constraint FK_5pcqlbjjymobfsj8gcwbutoua 
        foreign key (Equipamento_idEquipamento) 
        references Equipamento;

    alter table HistoricoStatusDWTT 
        add constraint FK_3veee63ouwt12f5c6r2yp61nk 
        foreign key (Equipamento_idEquipamento) 
        references Equipamento;

    alter table LogEmailEnviado 
        add constraint FK_bvrck652q1y0c3rt1vsia6eny 
        foreign key (Alarme_idAlarme) 
        references Alarme;

    alter table MapaOID 
        add constraint FK_83535mggbpfr85tunfkmb0ko 
        foreign key (Alarme_idAlarme) 
        references Alarme;

    create sequence hibernate_sequence start 100;

-- Dados iniciais

insert into Parametros (idParametro, Metadado, Valor, Descricao, Validacao, TipoParametro) values
(1, 'ModoComunicacaoMonitoramento', 'RS232', 'Modo de comunicação com o nobreak (RS232 ou SNMP)', 'RS232|SNMP', 'U'),
(2, 'AtivarBotaoLigaDesliga', 'Sim', 'Ativar o botão liga/desliga', 'Sim|Não', 'U'),
(3, 'AtivarEmailHistoricoFaltas', 'Não', 'Enviar e-mail ao registrar falta de energia', 'Sim|Não', 'U'),
(4, 'PeriodoGerenciamentoSegundos', '10', 'Período do ciclo de gerenciamento (segundos)', 'Inteiro', 'U'),
(5, 'PeriodoPersistenciaStatusMinutos', '1', 'Período de gravação do status (minutos)', 'Inteiro', 'U'),
(6, 'PeriodoColetaPersistenciaEventosMinutos', '1', 'Período de coleta dos eventos (minutos)', 'Inteiro', 'U'),
(7, 'PeriodoColetaPersistenciaFaltasMinutos', '1', 'Período de coleta das faltas (minutos)', 'Inteiro', 'U'),
(8, 'PeriodoLimpezaLogAplicacaoDias', '90', 'Dias mantidos do log da aplicação', 'Inteiro', 'U'),
(9, 'PeriodoLimpezaLogGrandezasDias', '90', 'Dias mantidos do histórico de grandezas', 'Inteiro', 'U'),
(10, 'PeriodoLimpezaLogFaltasDias', '90', 'Dias mantidos do histórico de faltas', 'Inteiro', 'U'),
(11, 'PeriodoLimpezaLogEventosDias', '90', 'Dias mantidos do histórico de eventos', 'Inteiro', 'U'),
(12, 'PeriodoLimpezaLogEmailsDias', '90', 'Dias mantidos do log de e-mails', 'Inteiro', 'U'),
(13, 'PeriodoLimpezaLogAlarmesDias', '90', 'Dias mantidos do histórico de alarmes', 'Inteiro', 'U'),
(14, 'DiretorioSerialLinux', '', 'Diretório das portas seriais no Linux', 'Texto', 'U'),
(15, 'PortaReceptorTrap', '162', 'Porta de recepção de traps SNMP', 'Inteiro', 'U'),
(16, 'ChaveSeletoraSPW', '0', 'Chave seletora SPW', 'Inteiro', 'U'),
(17, 'UltimaDataBackupLog', '', 'Data do último backup do log de depuração', 'dd/MM/yyyy', 'U');

insert into Alarme (idAlarme, Descricao, EnviarEmail, Metadado, CodHexa) values
(1, 'PROBLEMA COM AS BATERIAS.', 'S', NULL, '00000001'),
(2, 'CURTO-CIRCUITO NA SAÍDA', 'S', NULL, '00000002'),
(3, 'SOBRECARGA ACIMA DE 10%', 'S', NULL, '00000004'),
(4, 'SOBRECARGA ATÉ 10%', 'S', NULL, '00000008'),
(5, 'SOBRETENSÃO DE BATERIA', 'S', NULL, '00000010'),
(6, 'SUBFREQUÊNCIA DE ENTRADA', 'S', NULL, '00000020'),
(7, 'SOBREFREQUÊNCIA DE ENTRADA', 'S', NULL, '00000040'),
(8, 'SOBRETENSÃO DE SAÍDA', 'S', NULL, '00000080'),
(9, 'SUBTENSÃO DE ENTRADA', 'S', NULL, '00000100'),
(10, 'SUBTENSÃO DE BATERIA', 'S', NULL, '00000200'),
(11, 'AUTONOMIA < 5 MINUTOS', 'S', NULL, '00000400'),
(12, 'SOBRETENSÃO DE ENTRADA', 'S', NULL, '00000800'),
(13, 'Falta de energia', 'S', 'MTD_FALTA_ENERGIA', '00001000'),
(14, 'SOBRETEMPERATURA RETIFICADOR', 'S', NULL, '00002000'),
(15, 'SUBTEMPERATURA RETIFICADOR', 'S', NULL, '00004000'),
(16, 'FALTA ENERGIA BYPASS', 'S', NULL, '00008000'),
(17, 'SOBRETENSÃO DO BYPASS', 'S', NULL, '00010000'),
(18, 'SUBFREQUENCIA DO BYPASS', 'S', NULL, '00020000'),
(19, 'SOBREFREQUÊNCIA DO BYPASS', 'S', NULL, '00040000'),
(20, 'ERRO DE SEQUÊNCIA DE FASE DO BYPASS', 'S', NULL, '00080000'),
(21, 'ERRO DE SEQUÊNCIA DE FASE DE entrada', 'S', NULL, '00100000'),
(22, 'FALHA DE HARDWARE DO RETIFICADOR', 'S', NULL, '00200000'),
(23, 'FALHA DE HARDWARE DO INVERSOR', 'S', NULL, '00400000'),
(24, 'SOBRETEMPERATURA NO INVERSOR', 'S', NULL, '00800000'),
(25, 'SUBTEMPERATURA NO INVERSOR', 'S', NULL, '01000000'),
(26, 'VERIFIQUE CONEXÃO FASE-NEUTRO DO RETIFICADOR', 'S', NULL, '02000000'),
(27, 'BYPASS AUTOMÁTICO ATIVO', 'S', NULL, '04000000'),
(28, 'ERRO DE SEQUÊNCIA DE FASE DE SAÍDA', 'S', NULL, '08000000'),
(29, 'FALHA DE COMUNICAÇÃO ENTRE NO-BREAKS EM PARALELO', 'S', NULL, '10000000'),
(30, 'AGENDAR PREVENTIVA', 'S', NULL, '20000000'),
(31, 'PREVENTIVA EXPIRADA', 'S', NULL, '40000000'),
(32, 'AGENDAR CORRETIVA', 'S', NULL, '80000000'),
(33, 'Falha de comunicação', 'S', '', '-1'),
(34, 'Saída do nobreak desligada', 'S', 'MTD_SAIDA_DESLIGADA', NULL);

-- OIDs de alarme do agente SNMP (valores da tabela de alarmes) e traps: RemoveAlarme 0 levanta o
-- alarme, 1 o retira (par da mesma linha de Alarme).
insert into MapaOID (idOID, ValorOID, Metadado, Tipo, UnidadeMedida, UnidadeAbreviada, RemoveAlarme, Descricao, Alarme_idAlarme) values
(1, '1.3.6.1.4.1.3677.1.1.2.3.24', 'MTD_OID_FALTA_ENERGIA', 'Alarme', '', '', 0, 'Falta de energia', 13),
(2, '1.3.6.1.2.1.33.1.6.3.2', 'MTD_OID_EM_BATERIA', 'Alarme', '', '', 0, 'Nobreak em bateria', 13),
(3, '1.3.6.1.4.1.3677.1.1.2.3.27', 'MTD_OID_SAIDA_DESLIGADA', 'Alarme', '', '', 0, 'Saída desligada', 34),
(4, '1.3.6.1.2.1.33.1.6.3.14', 'MTD_OID_SAIDA_DESLIGADA_UPS', 'Alarme', '', '', 0, 'Saída desligada', 34),
(5, '1.3.6.1.4.1.3677.1.1.2.3.32', 'MTD_OID_BYPASS_AUTOMATICO', 'Alarme', '', '', 0, 'Bypass automático ativo', 27),
(6, '1.3.6.1.4.1.3677.1.2.47', 'MTD_TRAP_FALTA_ENERGIA', 'Trap', '', '', 0, 'Falta de energia detectada', 13),
(7, '1.3.6.1.4.1.3677.1.2.48', 'MTD_TRAP_ENERGIA_RETORNOU', 'Trap', '', '', 1, 'Falta de energia removida', 13),
(8, '1.3.6.1.4.1.3677.1.2.21', 'MTD_TRAP_SOBRETEMPERATURA', 'Trap', '', '', 0, 'Sobretemperatura detectada', 14),
(9, '1.3.6.1.4.1.3677.1.2.22', 'MTD_TRAP_TEMPERATURA_NORMAL', 'Trap', '', '', 1, 'Sobretemperatura removida', 14);

-- Pontos dos substitutos desta máquina (stubs/): agente SNMP, nobreak simulado e servidor SMTP.
insert into AgenteSNMP (idAgenteSNMP, Ip, Porta, comunidadeLeitura, comunidadeEscrita, versaoSnmp, Descricao) values
(1, '127.0.0.1', 161, 'public', 'private', 0, 'Agente SNMP do nobreak');

insert into Serial (idSerial, Porta, Baudrate, BitsDados, BitsParada, Paridade, ControleFluxo) values
(1, '/tmp/rennevia-nobreak', 9600, 8, 1, 'None', 'None');

-- Senha gravada como CriptografiaRennevia.Criptografar a grava.
insert into EmailSMTP (idEmailSMTP, servidor, porta, logon, senha, remetente, habilitarssl) values
(1, 'localhost', 2525, '', 'Kq3RbT8mZ1xc2VuaGE=', 'nobreak@localhost', false);

insert into Email (IdEmail, Nome, Endereco) values
(1, 'Operador', 'operador@localhost');

insert into Shutdown (idShutdown, porAutonomia, tempoAutonomia, porFalta, tempoFalta, tempoParaShutdown, executarAplicativos, caminhoAplicativo, tempoDesligamentoEquipamento, portaSupsdown) values
(1, 'N', 300, 'N', 60, 1, 'N', '', 60, 9020);
