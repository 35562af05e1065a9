-- Schema vmk der VMK-Erweiterung: Aufgaben und Briefe zu Aufträgen
CREATE SCHEMA vmk;

CREATE TABLE vmk.aufgaben (
	aufgabe_id       serial PRIMARY KEY,
	auftr_id         integer NOT NULL REFERENCES auftraege ON DELETE CASCADE,
	titel            varchar(200) NOT NULL,
	verfassungsdatum date NOT NULL,
	pers_id          integer REFERENCES personen,
	beginn           date,
	ende             date,
	prioritaet       integer,
	status           integer,
	verrechnung      integer,
	vermerk          text
);

CREATE TABLE vmk.dokorte (
	dokort_id serial PRIMARY KEY,
	uri       varchar(500) NOT NULL,
	text      varchar(500)
);

CREATE TABLE vmk.aufgabenpersonen (
	aufgabe_id integer REFERENCES vmk.aufgaben ON DELETE CASCADE,
	pers_id    integer REFERENCES personen,
	PRIMARY KEY (aufgabe_id, pers_id)
);

CREATE TABLE vmk.aufgabendokorte (
	aufgabe_id integer REFERENCES vmk.aufgaben ON DELETE CASCADE,
	dokort_id  integer REFERENCES vmk.dokorte ON DELETE CASCADE,
	PRIMARY KEY (aufgabe_id, dokort_id)
);

CREATE TABLE vmk.briefe (
	brief_id            serial PRIMARY KEY,
	auftr_id            integer NOT NULL REFERENCES auftraege ON DELETE CASCADE,
	firma_id            integer REFERENCES firmen,
	pers_id1            integer REFERENCES personen,
	pers_id2            integer REFERENCES personen,
	zeichen_empfaenger  varchar(50),
	datum_empfaenger    date,
	zeichen_firma       varchar(50),
	datum_firma         date,
	ort                 varchar(100),
	datum               date,
	betreff             varchar(200),
	anrede              varchar(200),
	schluss             integer,
	bearbeiter_position varchar(100),
	anlagen             varchar(500),
	brieftext           text
);
