-- Baza zaslepki serwera STAM (stubs.server.StamServer): tabele wynikajace z zapytan klienta
-- i wiersze, ktore klient tylko zmienia.
-- Kolejnosc kolumn ma znaczenie: klient czyta wiersze po pozycji i wstawia przez VALUES(...).

CREATE TABLE Pracownik (imie TEXT PRIMARY KEY, adres TEXT, tel TEXT, password TEXT, status INTEGER, upr INTEGER, konfig TEXT);
CREATE TABLE config (name TEXT, value TEXT, kind INTEGER, serial TEXT, beeper TEXT, c6 INTEGER, version TEXT, c8 INTEGER, c9 INTEGER, c10 INTEGER, c11 INTEGER);
CREATE TABLE Abonent (abonent_id INTEGER PRIMARY KEY, number INTEGER UNIQUE, easyObsl TEXT, installDate TEXT, active TEXT, imie TEXT, adres TEXT, tel TEXT, prior INTEGER, info TEXT, Bypass INTEGER, ByPassTime INTEGER, instalator TEXT);
CREATE TABLE Stacje (ident INTEGER PRIMARY KEY, abonent_id INTEGER, typ INTEGER, confirm INTEGER);
CREATE TABLE Def (id INTEGER PRIMARY KEY, ident INTEGER, typ INTEGER, kod TEXT, dekod TEXT, SS TEXT, CCC TEXT, nazwa TEXT);
CREATE TABLE Zdarzenie (id INTEGER PRIMARY KEY, linia INTEGER, kiedy TEXT, ident INTEGER, abonent_id INTEGER, kind INTEGER, text TEXT, obsl INTEGER, c9 TEXT, kto TEXT, c11 INTEGER, Q TEXT, XYZ TEXT, SS TEXT, CCC TEXT, kod TEXT, ccctype INTEGER, c18 TEXT, c19 TEXT, systemTime TEXT);
CREATE TABLE archiveEvent (id INTEGER PRIMARY KEY, linia INTEGER, kiedy TEXT, ident INTEGER, abonent_id INTEGER, kind INTEGER, text TEXT, obsl INTEGER, c9 TEXT, kto TEXT, c11 INTEGER, Q TEXT, XYZ TEXT, SS TEXT, CCC TEXT, kod TEXT, ccctype INTEGER, c18 TEXT, c19 TEXT, systemTime TEXT);
CREATE TABLE Reakcje (id INTEGER, kiedy TEXT, kto TEXT, typ INTEGER, opis TEXT, wiecej TEXT, dzialanie INTEGER);
CREATE TABLE tableZone (ident INTEGER, SS TEXT, description TEXT, switchState INTEGER, timeState INTEGER, state INTEGER, c7 TEXT);
CREATE TABLE tableTest (ident INTEGER, type INTEGER, active TEXT, counterDef INTEGER, tolerance INTEGER, counter INTEGER, stateTest INTEGER, state INTEGER, rt TEXT);
CREATE TABLE tableTime (ident INTEGER, SS TEXT, type INTEGER, fromTime TEXT, toTime TEXT, state INTEGER);
CREATE TABLE tableTimeEx (ident INTEGER, SS TEXT, type INTEGER, fromTime TEXT, toTime TEXT, fromDate TEXT, toDate TEXT, toValid TEXT, state INTEGER);
CREATE TABLE action (ident INTEGER, SS TEXT, kind INTEGER, D1 TEXT, D2 TEXT, D3 TEXT, D4 TEXT, D5 TEXT);
CREATE TABLE Tel (ident INTEGER, GSM_tel_nr TEXT UNIQUE, note TEXT);
CREATE TABLE SMS (GSM_tel_nr TEXT, smstext TEXT, smsexact TEXT, Q TEXT, XYZ TEXT, SS TEXT, CCC TEXT);
CREATE TABLE userCodeCid (ident INTEGER, Q TEXT, XYZ TEXT, typ INTEGER, cccTyp INTEGER, text TEXT);
CREATE TABLE Maps (id INTEGER PRIMARY KEY, abonent_id INTEGER, desc TEXT, data BLOB);
CREATE TABLE SubMaps (idMap INTEGER, idDef INTEGER, kind INTEGER, points TEXT);
CREATE TABLE MapsMain (abonent_id INTEGER, x INTEGER, y INTEGER);
CREATE TABLE synoptic (kind INTEGER, value INTEGER);
CREATE TABLE Notatka (notatka_id INTEGER PRIMARY KEY, typ INTEGER, nadawca TEXT, wystawiona TEXT, odbiorca INTEGER, kasowalnosc INTEGER, adresat TEXT, waznaod TEXT, waznado TEXT, naczas INTEGER, dzientygodnia INTEGER, tytul TEXT, tresc TEXT, counter INTEGER);
CREATE TABLE ethm (card_address INTEGER, identETHM TEXT, ident INTEGER, record_nr INTEGER, test INTEGER, ntest INTEGER, ip TEXT, UNIQUE (card_address, identETHM));
CREATE TABLE tableMac (card_address INTEGER, record_nr INTEGER, mac TEXT, UNIQUE (card_address, mac));
CREATE TABLE manipulatorAccess (ident INTEGER, identETHM TEXT, name TEXT);
CREATE TABLE VAV_index (VAV_id TEXT UNIQUE, ident INTEGER, login TEXT, password TEXT);
CREATE TABLE VAV_def (VAV_id TEXT, input INTEGER, Q TEXT, XYZ TEXT, SS TEXT, CCC TEXT, active TEXT, UNIQUE (VAV_id, input));
CREATE TABLE VAV_jpg (vav_id TEXT, connect TEXT, camera INTEGER, index_jpg INTEGER, date TEXT, type INTEGER, jpg BLOB);
CREATE TABLE table_int (i INTEGER PRIMARY KEY);
-- Karty odbiorcze w gniazdach zaslepki (sprzet, ktory serwer odczytuje): adres gniazda i rodzaj karty jak w CardPanel.getKindName.
CREATE TABLE slot (address INTEGER PRIMARY KEY, kind INTEGER);

INSERT INTO slot VALUES (0, 1), (1, 5), (2, 4); -- linia telefoniczna, ETHM, TGSM
INSERT INTO table_int WITH RECURSIVE n(i) AS (SELECT 0 UNION ALL SELECT i + 1 FROM n WHERE i < 256) SELECT i FROM n;
INSERT INTO config VALUES ('tableZone', 'true', 0, '', 'false', 0, '', 0, 0, 0, 0);
INSERT INTO config VALUES ('tableTest', 'true', 0, '', 'false', 0, '', 0, 0, 0, 0);
INSERT INTO config VALUES ('synoptic', '0', 0, '', 'false', 0, '', 0, 0, 0, 0);
INSERT INTO synoptic VALUES (1, 0), (2, 0), (3, 0), (5, 0), (6, 0), (7, 0), (16, 0), (32, 0), (48, 0), (256, 0), (512, 0);
INSERT INTO Abonent VALUES (0, 0, 'false', '2000-01-01 00:00:00', 'true', 'System', '', '', 9, '', 0, 0, '');
INSERT INTO Pracownik VALUES ('admin', '', '', 'admin', 3, 131071, '');
