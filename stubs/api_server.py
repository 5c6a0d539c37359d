#!/usr/bin/env python3
"""Stand-in for the app's remote API, which can't be had here: a small HTTP server on loopback.

    python3 stubs/api_server.py PORT        (0 = any free port; "listening on PORT" is printed)

It does the API's work from the app's own calls: accounts with hashed passwords, verification and
reset codes ("mailed" by printing them here), consultations, patients and queue tickets, all kept
in memory. Every call must be signed: X-auth = Base64(HMAC-SHA256(key, X-id + "&" + X-date)), with
the app key before login and the account's secret key after. Its data: penduduk.json (population
records for /getnik), pasien.json (known patients of each unit), poli.json (the polis of a puskesmas
and of a hospital), and the units of the app's own src/main/assets/munitkerja.json.
"""
import base64
import datetime
import hashlib
import hmac
import itertools
import json
import os
import re
import secrets
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
APP_ID, APP_KEY = "YOUR_APP_ID", "YOUR_SECRET_KEY"
CLOCK_SKEW = 300  # seconds an X-date may differ from this server's clock
REGISTRATION, RESET = "1", "2"


def load(*path):
    with open(os.path.join(HERE, *path), encoding="utf-8") as f:
        return json.load(f)


UNITS = {str(u["id"]): u for u in load("..", "src", "main", "assets", "munitkerja.json")}
PENDUDUK = {p["NIK"]: p for p in load("penduduk.json")}
POLI = load("poli.json")

lock = threading.Lock()
accounts = {}  # e-mail -> account
next_user = itertools.count(1)
konsultasi = []
# unit id -> NIK -> {"NAMA_LGKP", "pasienkode"}
patients = {unit: {nik: {"NAMA_LGKP": nama, "pasienkode": None} for nik, nama in known}
            for unit, known in load("pasien.json").items()}
tickets = []
next_ticket = itertools.count(1)
last_number = {}  # (unit, poli, day) -> last queue number given


class Refused(Exception):
    """A refusal: HTTP 200 with meta.code and the text shown to the user in respon[0]."""

    def __init__(self, text, code="400"):
        super().__init__(text)
        self.text, self.code = text, code


class Unauthorized(Exception):
    """A bad or missing signature: HTTP 401 with meta.message."""


def ok(respon, code="200", message="OK"):
    return {"meta": {"code": code, "message": message}, "respon": respon}


def messages(*values):
    return [{"message": v} for v in values]


def hash_password(password, salt):
    return hashlib.pbkdf2_hmac("sha256", password.encode(), salt, 100000)


def new_code():
    return "%06d" % secrets.randbelow(1000000)


def mail(email, text):
    print("[mail] to %s: %s" % (email, text), flush=True)


def required(body, *names):
    for name in names:
        if not str(body.get(name) or "").strip():
            raise Refused("%s harus diisi" % name)
    return [str(body[name]).strip() for name in names]


def polis_of(unit):
    kind = "RS" if unit["wilayah"] == "RS" else "puskesmas"
    return [{"idbppoli": "%s%s" % (unit["id"], p["kode"]), "namapoli": p["namapoli"], "maxnextdate": p["maxnextdate"]}
            for p in POLI[kind]]


# ---- before login: signed with the app key ----

def create_user(body):
    email, hp = required(body, "myemail", "myhp")
    account = accounts.get(email)
    if account and account["hash"]:
        raise Refused("Email sudah terdaftar", "409")
    if not account:
        account = accounts[email] = {"userid": str(next(next_user)), "email": email, "secretkey": secrets.token_hex(16),
                                     "salt": os.urandom(16), "hash": None, "codes": {}}
    account["hp"] = hp
    code = account["codes"][REGISTRATION] = new_code()
    if body.get("mypassword"):
        account["hash"] = hash_password(str(body["mypassword"]), account["salt"])
    mail(email, "kode verifikasi %s" % code)
    return ok(messages(account["userid"], code, email))


def account_with_code(body, idtype):
    email, code = required(body, "myemail", "code")
    account = accounts.get(email)
    if not account or account["codes"].get(idtype) != code:
        raise Refused("Kode verifikasi salah")
    return account


def cek_code(body):
    account_with_code(body, str(body.get("idtype")))
    return ok(messages("Kode benar"))


def set_password(idtype):
    def handle(body):
        account = account_with_code(body, idtype)
        (password,) = required(body, "mypassword")
        if len(password) < 6:
            raise Refused("Password minimal 6 karakter")
        account["hash"] = hash_password(password, account["salt"])
        del account["codes"][idtype]
        return ok(messages("Password disimpan"))
    return handle


def send_reset(body):
    (email,) = required(body, "myemail")
    account = accounts.get(email)
    if not account:
        raise Refused("Email tidak terdaftar", "404")
    code = account["codes"][RESET] = new_code()
    mail(email, "kode reset password %s" % code)
    return ok(messages(account["userid"], code))


def login(body):
    email, password = required(body, "myemail", "mypassword")
    account = accounts.get(email)
    if not account or not account["hash"] or not hmac.compare_digest(account["hash"], hash_password(password, account["salt"])):
        raise Refused("Email atau password salah")
    return ok(messages(account["userid"], account["secretkey"], account["email"], account["hp"]))


# ---- after login: signed with the account's secret key ----

def add_konsultasi(body, account):
    nama, keterangan = required(body, "nama", "keterangan")
    konsultasi.append({"nama": nama, "keterangan": keterangan, "hp": body.get("hp"), "email": body.get("email"),
                       "idtype": str(body.get("idtype")), "userid": account["userid"]})
    print("[konsultasi] idtype %(idtype)s from %(email)s (%(hp)s), %(nama)s: %(keterangan)s" % konsultasi[-1], flush=True)
    return ok(messages("Terkirim"), "201", "Created")


def get_nik(account, nik):
    record = PENDUDUK.get(nik)
    if not record:
        return ok([], "204", "NIK tidak ditemukan")
    return ok(record)


def get_nik_dinkes(account, unit, nik):
    patient = patients.get(unit, {}).get(nik)
    if not patient:
        return ok([], "204", "NIK belum terdaftar")
    return ok({"NIK": nik, "NAMA_LGKP": patient["NAMA_LGKP"]})


def get_poli(account, unit):
    if unit not in UNITS:
        raise Refused("Unit kerja tidak ditemukan", "404")
    return ok(polis_of(UNITS[unit]))


def add_antrian(new_patient):
    def handle(body, account):
        nik, unit_id, poli_id, tanggal = required(body, "NIK", "idunitkerja", "idbppoli", "tanggal")
        unit = UNITS.get(unit_id)
        poli = next((p for p in polis_of(unit) if p["idbppoli"] == poli_id), None) if unit else None
        if not poli:
            raise Refused("Poli tidak ditemukan", "404")
        try:
            day = datetime.date.fromisoformat(tanggal)
        except ValueError:
            raise Refused("Tanggal tidak valid")
        if day < datetime.date.today():
            raise Refused("Tanggal sudah lewat")
        if day.weekday() == 6:
            raise Refused("Tidak menerima pendaftaran untuk hari Minggu")
        known = patients.setdefault(unit_id, {})
        if new_patient:
            (nama,) = required(body, "NAMA_LGKP")
            known.setdefault(nik, {"NAMA_LGKP": nama, "pasienkode": None})
        elif nik not in known:
            raise Refused("Pasien tidak ditemukan", "404")
        patient = known[nik]
        if not patient["pasienkode"]:
            patient["pasienkode"] = "%s-%05d" % (unit_id.zfill(3), sum(1 for p in known.values() if p["pasienkode"]) + 1)
        key = (unit_id, poli_id, tanggal)
        number = last_number[key] = last_number.get(key, 0) + 1
        # one patient every five minutes from half past seven
        serves = datetime.datetime.combine(day, datetime.time(7, 30)) + datetime.timedelta(minutes=5 * (number - 1))
        ticket = {"id": next(next_ticket), "NIK": nik, "NAMA_LGKP": patient["NAMA_LGKP"], "idunitkerja": unit_id,
                  "namaunitkerja": unit["nama"], "idbppoli": poli_id, "namapoli": poli["namapoli"], "tanggal": tanggal,
                  "pasiennoantrian": str(number), "pasienantriancode": secrets.token_hex(3).upper(),
                  "pasienkode": patient["pasienkode"], "tanggaleta": serves.strftime("%Y-%m-%d %H:%M:%S")}
        tickets.append(ticket)
        return ok({"NAMA_LGKP": ticket["NAMA_LGKP"], "noantrian": ticket["pasiennoantrian"],
                   "randomkey": ticket["pasienantriancode"], "pasienkode": ticket["pasienkode"],
                   "dounitopen": "%s 07:00:00" % tanggal, "dateserves": ticket["tanggaleta"]})
    return handle


FIELDS = ("NIK", "NAMA_LGKP", "idunitkerja", "namaunitkerja", "idbppoli", "namapoli", "pasiennoantrian",
          "pasienantriancode", "pasienkode", "tanggaleta")


def get_antrian(account, nik):
    return ok([{f: t[f] for f in FIELDS} for t in tickets if t["NIK"] == nik])


def cancel_antrian(body, account):
    unit, poli, tanggal, number = required(body, "idunitkerja", "idbppoli", "tanggal", "noantrian")
    for t in tickets:
        if (t["idunitkerja"], t["idbppoli"], t["tanggal"], t["pasiennoantrian"]) == (unit, poli, tanggal, number):
            tickets.remove(t)
            return ok(messages("Antrian dibatalkan"))
    raise Refused("Antrian tidak ditemukan", "404")


PUBLIC = {"/login": login, "/createuser": create_user, "/cekcode": cek_code, "/sendreset": send_reset,
          "/createpassword": set_password(REGISTRATION), "/resetpassword": set_password(RESET)}
SIGNED_POST = {"/addkonsultasi": add_konsultasi, "/addantrian": add_antrian(True),
               "/addantriannik": add_antrian(False), "/cancelantrian": cancel_antrian}
SIGNED_GET = [(re.compile(r"/getnik/(\d+)"), get_nik), (re.compile(r"/getnikdinkes/([^/]+)/(\d+)"), get_nik_dinkes),
              (re.compile(r"/getpoli/([^/]+)"), get_poli), (re.compile(r"/getantrian/(\d+)"), get_antrian)]


def signer(headers):
    """The account that signed the request (None for the app key)."""
    xid, xdate, xauth = headers.get("X-id"), headers.get("X-date"), headers.get("X-auth")
    if not (xid and xdate and xauth) or not xdate.isdigit() or abs(time.time() - int(xdate)) > CLOCK_SKEW:
        raise Unauthorized("X-id, X-date or X-auth missing or out of date")
    if xid == APP_ID:
        account, key = None, APP_KEY
    else:
        account = next((a for a in accounts.values() if a["userid"] == xid), None)
        if not account:
            raise Unauthorized("unknown X-id")
        key = account["secretkey"]
    expected = base64.b64encode(hmac.new(key.encode(), ("%s&%s" % (xid, xdate)).encode(), hashlib.sha256).digest())
    if not hmac.compare_digest(expected, xauth.strip().encode()):
        raise Unauthorized("wrong signature")
    return account


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, payload):
        data = json.dumps(payload).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def handle_call(self, method):
        path = self.path.split("?")[0].rstrip("/")
        try:
            with lock:
                account = signer(self.headers)
                if method == "POST":
                    length = int(self.headers.get("Content-Length") or 0)
                    body = json.loads(self.rfile.read(length) or b"{}")
                    if path in PUBLIC:
                        return self.reply(200, PUBLIC[path](body))
                    if path in SIGNED_POST:
                        if account is None:
                            raise Unauthorized("login first")
                        return self.reply(200, SIGNED_POST[path](body, account))
                else:
                    for pattern, handle in SIGNED_GET:
                        match = pattern.fullmatch(path)
                        if match:
                            if account is None:
                                raise Unauthorized("login first")
                            return self.reply(200, handle(account, *match.groups()))
            self.reply(404, {"meta": {"code": "404", "message": "Not found: %s %s" % (method, path)}})
        except Unauthorized as e:
            self.reply(401, {"meta": {"code": "401", "message": "Unauthorized: %s" % e}})
        except Refused as refusal:
            self.reply(200, {"meta": {"code": refusal.code, "message": refusal.text}, "respon": messages(refusal.text)})
        except (ValueError, AttributeError) as e:
            self.reply(400, {"meta": {"code": "400", "message": "Bad request: %s" % e}})

    def do_GET(self):
        self.handle_call("GET")

    def do_POST(self):
        self.handle_call("POST")

    def log_message(self, fmt, *args):
        print("%s %s" % (self.address_string(), fmt % args), flush=True)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("listening on %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
