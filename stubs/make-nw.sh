#!/bin/sh
# Builds src/main/res/raw/nw, the app's bundled place database (copied to rad.sq and read by
# space/DataBaseRadio), from stubs/data/places.tsv. Each size is the number of stations that
# stubs/data/stations.tsv (the stand-in server's catalogue) holds in that country, region or city.
set -e
D=$(cd "$(dirname "$0")" && pwd)
OUT="$D/../src/main/res/raw/nw"
mkdir -p "$(dirname "$OUT")"
rm -f "$OUT.tmp"
sqlite3 "$OUT.tmp" <<SQL
PRAGMA page_size=1024;
CREATE TABLE place(kind TEXT, id INTEGER, parent TEXT, EN TEXT, RU TEXT);
CREATE TABLE station(id INTEGER, country INTEGER, region INTEGER, city INTEGER, c5, c6, c7, c8, c9, c10, c11);
.mode tabs
.import --skip 1 "$D/data/places.tsv" place
.import --skip 1 "$D/data/stations.tsv" station
CREATE TABLE country(id INTEGER PRIMARY KEY, size INTEGER, EN TEXT, RU TEXT, code TEXT);
CREATE TABLE region(id INTEGER PRIMARY KEY, size INTEGER, EN TEXT, RU TEXT, country INTEGER);
CREATE TABLE city(id INTEGER PRIMARY KEY, size INTEGER, EN TEXT, RU TEXT, country INTEGER, region INTEGER);
INSERT INTO country SELECT p.id, (SELECT count(*) FROM station s WHERE s.country=p.id), p.EN, p.RU, p.parent
  FROM place p WHERE p.kind='country';
INSERT INTO region SELECT p.id, (SELECT count(*) FROM station s WHERE s.region=p.id), p.EN, p.RU, CAST(p.parent AS INTEGER)
  FROM place p WHERE p.kind='region';
INSERT INTO city SELECT p.id, (SELECT count(*) FROM station s WHERE s.city=p.id), p.EN, p.RU, r.country, r.id
  FROM place p JOIN region r ON r.id=CAST(p.parent AS INTEGER) WHERE p.kind='city';
DROP TABLE place;
DROP TABLE station;
PRAGMA user_version=1;
VACUUM;
SQL
mv "$OUT.tmp" "$OUT"
