-- Schema of src/main/assets/rajatracker.db, the database DatabaseHelper copies on first start.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE link (link TEXT);
INSERT INTO link VALUES ('rajatracker');
CREATE TABLE domain (client TEXT, domain TEXT);
CREATE TABLE username (user TEXT, password TEXT, fullname TEXT, companyname TEXT, companyaddress TEXT,
    email TEXT, telp TEXT, remark TEXT, privilage TEXT, apikey TEXT, remember TEXT, photo TEXT, domain TEXT);
CREATE TABLE user (ID INTEGER PRIMARY KEY AUTOINCREMENT, user TEXT);
CREATE TABLE vehicle (ID INTEGER PRIMARY KEY AUTOINCREMENT, terminalID TEXT, lisence TEXT, icon TEXT, sim TEXT,
    longitude TEXT, latitude TEXT, alarm TEXT, speed TEXT, time TEXT, rotasi TEXT, state TEXT, statusCar TEXT,
    alamat TEXT, statusEngine TEXT, time_format TEXT, type TEXT, GPSState TEXT, owner TEXT, mileage TEXT,
    ownerName TEXT, ownerTelp TEXT, expDate TEXT, stateGSM TEXT);
CREATE TABLE poi (poi_name TEXT, longitude TEXT, latitude TEXT, icon_id TEXT, radius TEXT);
CREATE TABLE area (terminal TEXT, area_name TEXT, io_type TEXT, longitude_left TEXT, latitude_left TEXT,
    longitude_right TEXT, latitude_right TEXT);
