#!/usr/bin/env python3
"""Stand-in for the wallpaper API host that the app's URLs name, which can't be reached here.
Answers GET /?fungsi=setting|notif|latest|category on 127.0.0.1 from api_data.json beside it:
setting and notif return the stored values; latest and category are built from the wallpaper
records. Usage: python3 stubs/api_server.py [port]  (default 8089)"""
import json, os, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "api_data.json")) as f:
    DATA = json.load(f)


def answer(fungsi):
    records = DATA["wallpapers"]
    if fungsi == "setting":
        return {"adsonlineconfig": DATA["setting"]}
    if fungsi == "notif":
        return DATA["notif"]
    if fungsi == "latest":
        newest = sorted(records, key=lambda r: r["date"], reverse=True)
        return {"wallpapers": [{"name": r["name"], "image": r["image"]} for r in newest]}
    if fungsi == "category":
        return {"categories": [{"name": name} for name in dict.fromkeys(r["category"] for r in records)]}
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        body = answer(parse_qs(urlparse(self.path).query).get("fungsi", [""])[0])
        if body is None:
            return self.send_error(404)
        data = json.dumps(body).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


HTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8089), Handler).serve_forever()
