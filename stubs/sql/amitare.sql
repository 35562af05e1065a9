-- Stand-in für AMITARE: die Tabellen des Wirtsprogramms, die braleRia liest, mit Beispieldaten
CREATE TABLE anschriften (
	anschr_id serial PRIMARY KEY,
	str_nr    varchar(100),
	plz       varchar(10),
	ort       varchar(100)
);

CREATE TABLE firmen (
	firma_id  serial PRIMARY KEY,
	name      varchar(200) NOT NULL,
	anschr_id integer REFERENCES anschriften
);

CREATE TABLE personen (
	pers_id  serial PRIMARY KEY,
	vorname  varchar(100),
	name     varchar(100) NOT NULL,
	firma_id integer REFERENCES firmen
);

CREATE TABLE angebote (
	angebot_id  serial PRIMARY KEY,
	nummer      varchar(20) NOT NULL,
	datum       date,
	bezeichnung varchar(200),
	firma_id    integer REFERENCES firmen,
	prj_id      integer
);

CREATE TABLE auftraege (
	auftr_id    serial PRIMARY KEY,
	nummer      varchar(20) NOT NULL,
	datum       date,
	bezeichnung varchar(200),
	firma_id    integer REFERENCES firmen,
	prj_id      integer,
	angebot_id  integer REFERENCES angebote
);

CREATE TABLE rechnungen (
	rechn_id serial PRIMARY KEY,
	nummer   varchar(20) NOT NULL,
	datum    date,
	firma_id integer REFERENCES firmen,
	auftr_id integer REFERENCES auftraege,
	betrag   numeric(12, 2)
);

INSERT INTO anschriften (str_nr, plz, ort) VALUES
	('Hauptstraße 1', '12345', 'Musterstadt'),
	('Radweg 7', '54321', 'Velostadt');
INSERT INTO firmen (name, anschr_id) VALUES ('Musterfirma', 1), ('Radhaus Schmidt GmbH', 2);
INSERT INTO personen (vorname, name, firma_id) VALUES
	('Jonas', 'Beispiel', 1), ('Erika', 'Muster', 1), ('Max', 'Mustermann', 1), ('Petra', 'Schmidt', 2);
INSERT INTO angebote (nummer, datum, bezeichnung, firma_id, prj_id) VALUES
	('AN-2026-001', '2026-11-02', 'Sitzanalyse für 10 Räder', 2, 1);
INSERT INTO auftraege (nummer, datum, bezeichnung, firma_id, prj_id) VALUES
	('AU-2026-001', '2026-11-20', 'Wartung Messsysteme', 2, 1);
INSERT INTO rechnungen (nummer, datum, firma_id, auftr_id, betrag) VALUES
	('RE-2026-001', '2026-12-01', 2, 1, 1249.50);
