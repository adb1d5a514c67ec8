"""Stand-in for the app's tracking backend, which cannot be had here.

It replaces these live endpoints (point them at 127.0.0.1 with stubs/hosts,
e.g. java -Djdk.net.hosts.file=stubs/hosts ...):
  http://fleet-server.example/engine/GPS.php        (POST, field data={"CMDTYPE":...})
  http://obd.example/tracker_engine/GPS.php         (same commands, same data)
  http://fleet-portal.example/mobile/domain.php     (POST, list of client domains)
  http://tracker.example/engine/photo/<file>        (GET, profile photos from stubs/)

Commands: auth, getVehicle, locateVehicle, GETADDRESS, trackVehicle, poiList.
Every answer is computed from the request and stubs/fleet_data.json; track point
times are stored as minutes before now and made absolute per request.
Stateless: nothing changes between requests.

Usage: python3 stubs/fleet_server.py [port]     (default port 80, host 127.0.0.1)
"""
import json
import os
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, "fleet_data.json"), encoding="utf-8"))
MONTHS = ["Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"]
IMAGE_TYPES = {".png": "image/png", ".jpg": "image/jpeg", ".jpeg": "image/jpeg", ".gif": "image/gif"}


# ---------- helpers ----------
def split_list(value):
    return [p.strip() for p in str(value or "").split("||") if p.strip()]


def fmt_time(ts):
    t = time.localtime(ts)
    return time.strftime("%Y-%m-%d %H:%M:%S", t)


def fmt_time_long(ts):
    t = time.localtime(ts)
    return "%02d %s %04d %02d:%02d:%02d" % (t.tm_mday, MONTHS[t.tm_mon - 1], t.tm_year,
                                            t.tm_hour, t.tm_min, t.tm_sec)


def nearest_place(lat, lon):
    best = min(DATA["places"], key=lambda p: (p["lat"] - lat) ** 2 + (p["lon"] - lon) ** 2)
    return best["name"]


def account_by_key(key):
    for acc in DATA["accounts"]:
        if key and acc["apikey"] == str(key):
            return acc
    return None


def vehicles_of(acc):
    return [v for v in DATA["vehicles"] if v["account"] == acc["user"]]


def point_time(point, now):
    return now - int(point["ago"]) * 60


def latest(vehicle):
    return min(vehicle["points"], key=lambda p: p["ago"])


def engine(v):
    return "ENGINE ON" if v["engine"] == "ON" else "ENGINE OFF"


# ---------- commands ----------
def cmd_auth(req, now):
    user, domain = str(req.get("USER", "")), str(req.get("DOMAIN", "") or "")
    pwd = str(req.get("PASSWORD", ""))
    acc = next((a for a in DATA["accounts"] if a["user"] == user and a["domain"] == domain), None)
    if acc is None:
        return {"USER": {"RESULT": "NO", "INFO": {"INFO": "User not found"}}}
    if acc["password"] != pwd:
        return {"USER": {"RESULT": "NO", "INFO": {"INFO": "Wrong password"}}}
    return {"USER": {"RESULT": "OK", "DATA": {
        "APIKEY": acc["apikey"], "USERNAME": acc["user"], "PRIVILEGE": acc["privilege"],
        "FULLNAME": acc["fullname"], "PHONE": acc["phone"], "CONAME": acc["coname"],
        "coAddress": acc["coaddress"], "EMAIL": acc["email"], "REMARK": acc["remark"],
        "PHOTO": acc["photo"]}}}


def cmd_get_vehicle(req, now):
    acc = account_by_key(req.get("APIKEY"))
    if acc is None:
        return {"VEHICLE": {"RESULT": "NO", "COUNT": "0", "INFO": {"INFO": "Invalid APIKEY"}}}
    rows = []
    for v in vehicles_of(acc):
        p = latest(v)
        ts = point_time(p, now)
        rows.append({
            "TIME": fmt_time(ts), "TIME_FORMAT": fmt_time_long(ts), "LICENSE": v["license"],
            "TERMINAL": v["terminal"], "TYPE": v["type"], "LONGITUDE": str(p["lon"]),
            "LATITUDE": str(p["lat"]), "ADDRESS": nearest_place(p["lat"], p["lon"]),
            "SPEED": str(p["speed"]), "DIRECTION": str(p["dir"]), "ALARMSTATE": v["alarmstate"],
            "CARSTATE": v["carstate"], "ICONID": v["iconid"], "GSM": v["gsm"], "STATUS": v["status"],
            "STATUS_ENGINE": engine(v), "GPSSTATE": v["gpsstate"], "MILEAGE": v["mileage"],
            "OWNERNAME": v["owner"], "OWNERTELP": v["owner_telp"], "STATUS_EXP": v["status_exp"],
            "EXP_DATE": v["exp_date"]})
    users = [{"USER": s["user"], "ARRAY_VEHICLE": "=".join(s["plates"])}
             for s in DATA["subusers"] if s["account"] == acc["user"]]
    return {"VEHICLE": {"RESULT": "OK", "COUNT": str(len(rows)), "DATA": rows, "DATA_USER": users}}


def cmd_locate_vehicle(req, now):
    acc = account_by_key(req.get("APIKEY"))
    if acc is None:
        return {"VEHICLE": {"RESULT": "NO", "JUMLAH": "0", "INFO": {"INFO": "Invalid APIKEY"}}}
    own = {v["terminal"]: v for v in vehicles_of(acc)}
    rows = []
    for term in split_list(req.get("TERLIST")):
        v = own.get(term)
        if v is None:
            continue
        p = latest(v)
        ts = point_time(p, now)
        rows.append({
            "GPSTIME": fmt_time(ts), "TIME_FORMAT": fmt_time_long(ts), "TERMINALID": term,
            "LONGITUDE": str(p["lon"]), "LATITUDE": str(p["lat"]),
            "ADDRESS": nearest_place(p["lat"], p["lon"]), "SPEED": str(p["speed"]),
            "DIRECTION": str(p["dir"]), "ALARMSTATE": v["alarmstate"], "CARSTATE": v["carstate"],
            "STATUS": v["status"], "STATUS_ENGINE": engine(v), "GPSSTATE": v["gpsstate"],
            "MILEAGE": v["mileage"]})
    return {"VEHICLE": {"RESULT": "OK", "JUMLAH": str(len(rows)), "DATA": rows}}


def cmd_get_address(req, now):
    rows = []
    for lat, lon, term in zip(split_list(req.get("LATITUDE")), split_list(req.get("LONGITUDE")),
                              split_list(req.get("TERMINAL"))):
        try:
            name = nearest_place(float(lat), float(lon))
        except ValueError:
            name = "Unknown location"
        rows.append({"TERMINAL": term, "ALAMAT": name})
    return {"ADDRESS": {"RESULT": "OK", "JUMLAH": str(len(rows)), "DATA": rows}}


def cmd_track_vehicle(req, now):
    acc = account_by_key(req.get("APIKEY"))
    term = str(req.get("TERMINAL", "")).strip()
    v = next((x for x in vehicles_of(acc) if x["terminal"] == term), None) if acc else None
    if v is None:
        return {"VEHICLE": {"RESULT": "NO", "COUNT": "0",
                            "INFO": {"INFO": "Invalid APIKEY or terminal"}}}
    try:
        start, end = int(float(req.get("GPSSTART"))), int(float(req.get("GPSEND")))
    except (TypeError, ValueError):
        return {"VEHICLE": {"RESULT": "NO", "COUNT": "0", "INFO": {"INFO": "Invalid time range"}}}
    rows = []
    for p in sorted(v["points"], key=lambda p: -p["ago"]):
        ts = point_time(p, now)
        if start <= ts <= end:
            rows.append({"TIME": fmt_time(ts), "TEUID": term, "LON": str(p["lon"]),
                         "LAT": str(p["lat"]), "SPEED": str(p["speed"]), "DIRECTION": str(p["dir"]),
                         "ALARMSTATE": v["alarmstate"], "CARSTATE": v["carstate"]})
    return {"VEHICLE": {"RESULT": "OK", "COUNT": str(len(rows)), "DATA": rows}}


def cmd_poi_list(req, now):
    acc = account_by_key(req.get("APIKEY"))
    if acc is None:
        return {"POILIST": {"RESULT": "NO"}}
    pois = [{"POINAME": p["name"], "LONGITUDE": str(p["lon"]), "LATITUDE": str(p["lat"]),
             "ICONID": p["iconid"], "RADIUS": p["radius"]}
            for p in DATA["pois"] if p["account"] == acc["user"]]
    wanted = set(split_list(req.get("TERMINAL"))) & {v["terminal"] for v in vehicles_of(acc)}
    areas = [{"TERMINAL": a["terminal"], "AREANAME": a["name"], "IOTYPE": a["iotype"],
              "LONGITUDE_LEFT": str(a["lon_left"]), "LATITUDE_LEFT": str(a["lat_left"]),
              "LONGITUDE_RIGHT": str(a["lon_right"]), "LATITUDE_RIGHT": str(a["lat_right"])}
             for a in DATA["areas"] if a["terminal"] in wanted]
    return {"POILIST": {"RESULT": "OK", "DATA_POI": pois, "DATA_AREA": areas}}


COMMANDS = {"auth": cmd_auth, "getVehicle": cmd_get_vehicle, "locateVehicle": cmd_locate_vehicle,
            "GETADDRESS": cmd_get_address, "trackVehicle": cmd_track_vehicle,
            "poiList": cmd_poi_list}


# ---------- HTTP ----------
class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body, ctype="application/json"):
        if isinstance(body, (dict, list)):
            body = json.dumps(body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def not_found(self):
        self.reply(404, {"RESULT": "NO", "INFO": "not found"})

    def do_POST(self):
        path = urlsplit(self.path).path
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        if path == "/mobile/domain.php":
            return self.reply(200, {"SUPERSPRINGDOMAIN": [
                {"client": d["client"], "domain": d["domain"]} for d in DATA["domains"]]})
        if path not in ("/engine/GPS.php", "/tracker_engine/GPS.php"):
            return self.not_found()
        try:
            text = raw if raw.lstrip().startswith("{") else parse_qs(raw).get("data", [""])[0]
            req = json.loads(text)
            assert isinstance(req, dict)
        except (ValueError, AssertionError):
            return self.reply(400, {"RESULT": "NO", "INFO": "missing or bad data field"})
        handler = COMMANDS.get(str(req.get("CMDTYPE", "")))
        if handler is None:
            return self.reply(404, {"RESULT": "NO", "INFO": "unknown CMDTYPE"})
        self.reply(200, handler(req, int(time.time())))

    def do_GET(self):
        path = urlsplit(self.path).path
        prefix = "/engine/photo/"
        if not path.startswith(prefix):
            return self.not_found()
        name = unquote(path[len(prefix):])
        ext = os.path.splitext(name)[1].lower()
        full = os.path.join(HERE, name)
        if (not name or "/" in name or "\\" in name or ".." in name
                or ext not in IMAGE_TYPES or not os.path.isfile(full)):
            return self.not_found()
        with open(full, "rb") as f:
            self.reply(200, f.read(), IMAGE_TYPES[ext])

    def log_message(self, fmt, *args):
        pass


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 80
    ThreadingHTTPServer.allow_reuse_address = True
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("fleet stub listening on http://127.0.0.1:%d" % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
