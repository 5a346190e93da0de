# Stand-in data maker: writes the placeholder character folders, images and the bundled asset zips
# (solid-colour PNGs, those of buttons with a word, plain-tone WAVs, animation-table plists) that the stand-in
# server and the app read, and the top screen's own Call and Record images (src/main/res/drawable).
# Run from anywhere: python3 stubs/server/data/make_data.py  (output is the same on every run).
import math, os, struct, wave, zipfile, zlib

HERE = os.path.dirname(os.path.abspath(__file__))
ASSETS = os.path.join(HERE, "..", "..", "..", "src", "main", "assets")
RATE = 8000


# 5x7 capitals for the words on button placeholders (a button image that has none of its own)
FONT = {
    "A": "01110 10001 10001 11111 10001 10001 10001", "C": "01111 10000 10000 10000 10000 10000 01111",
    "D": "11110 10001 10001 10001 10001 10001 11110", "E": "11111 10000 10000 11110 10000 10000 11111",
    "G": "01111 10000 10000 10011 10001 10001 01111", "I": "01110 00100 00100 00100 00100 00100 01110",
    "K": "10001 10010 10100 11000 10100 10010 10001", "L": "10000 10000 10000 10000 10000 10000 11111",
    "O": "01110 10001 10001 10001 10001 10001 01110", "P": "11110 10001 10001 11110 10000 10000 10000",
    "R": "11110 10001 10001 11110 10100 10010 10001", "U": "10001 10001 10001 10001 10001 10001 01110",
    " ": "00000 00000 00000 00000 00000 00000 00000",
}


def png(path, w, h, rgb, band=None, word=None):
    """Solid RGB image; with band=(top_fraction, rgba) an RGBA image, transparent but for a bottom band;
    with word, that word in capitals in the middle, black or white, whichever reads on the colour."""
    if band is None:
        rows = [bytearray(bytes(rgb) * w) for _ in range(h)]
        if word:
            ink = bytes((0, 0, 0) if 299 * rgb[0] + 587 * rgb[1] + 114 * rgb[2] > 150000 else (255, 255, 255))
            glyphs = [FONT[c].split() for c in word]
            size = max(1, min(int(w * 0.85) // (6 * len(word) - 1), int(h * 0.6) // 7))
            x0, y0 = (w - (6 * len(word) - 1) * size) // 2, (h - 7 * size) // 2
            for i, glyph in enumerate(glyphs):
                for gy, line in enumerate(glyph):
                    for gx, bit in enumerate(line):
                        if bit == "1":
                            for y in range(y0 + gy * size, y0 + (gy + 1) * size):
                                x = x0 + (6 * i + gx) * size
                                rows[y][3 * x:3 * (x + size)] = ink * size
        raw, kind = b"".join(b"\0" + bytes(r) for r in rows), 2
    else:
        top = int(h * band[0])
        clear, solid = b"\0" + b"\0\0\0\0" * w, b"\0" + bytes(band[1]) * w
        raw, kind = clear * top + solid * (h - top), 6

    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xffffffff)

    data = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, kind, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))
    write(path, data)


def tone(path, hz, sec):
    """16-bit PCM mono sine at RATE Hz; hz divides RATE so the wave repeats exactly."""
    n = int(RATE * sec)
    frames = b"".join(struct.pack("<h", int(6000 * math.sin(2 * math.pi * hz * i / RATE))) for i in range(n))
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with wave.open(path, "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(RATE)
        w.writeframes(frames)


def write(path, data):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(data.encode() if isinstance(data, str) else data)


def plist_value(v):
    if isinstance(v, dict):
        return "<dict>" + "".join("<key>%s</key>%s" % (k, plist_value(x)) for k, x in v.items()) + "</dict>"
    if isinstance(v, list):
        return "<array>" + "".join(plist_value(x) for x in v) + "</array>"
    if isinstance(v, int):
        return "<integer>%d</integer>" % v
    return "<string>%s</string>" % v


def plist(path, root):
    write(path, '<?xml version="1.0" encoding="UTF-8"?>\n<plist version="1.0">\n'
          + plist_value(root).replace("<dict>", "\n<dict>").lstrip() + "\n</plist>\n")


def speech(voice, ms):
    return {"cmd": "speech", "startTime": 0, "arg1": voice}, {"cmd": "endPlay", "startTime": ms}


# identifier -> (base character, background colour, cover colour, anim-file names used by startAnim)
SITUATIONS = {
    "orge": ("orge", (74, 14, 14), (200, 60, 40, 255), ["oni.anim/Ac.ani2", "oni.anim/Ba.ani2"]),
    "orge_speech": ("orge", (74, 14, 14), (200, 60, 40, 255), []),
    "princess": ("princess", (46, 26, 71), (170, 110, 210, 255), ["princess.anim/B.ani2"]),
    "princess_speech": ("princess", (46, 26, 71), (170, 110, 210, 255), []),
}
VOICE = {"voice_1.wav": (400, 1.5), "voice_2.wav": (500, 1.5), "voice_yes.wav": (320, 1.0), "voice_no.wav": (250, 1.0)}


def character(folder, ident):
    base, bg, cover, anims = SITUATIONS[ident]
    png(os.path.join(folder, "bg_sheet_%s.png" % base), 90, 160, bg)
    png(os.path.join(folder, "cover_%s.png" % base), 90, 160, None, band=(0.8, cover))
    tone(os.path.join(folder, "ringer_%s.wav" % base), 800, 1.0)
    tone(os.path.join(folder, "bgm_%s.wav" % base), 200, 2.0)
    voices = ["voice_1.wav"]
    if ident.endswith("_speech"):
        # animTable_1 asks the question; animTable_<typeName> answers the matched speech pattern
        voices += ["voice_yes.wav", "voice_no.wav"]
        for name, voice in (("1", "voice_1.wav"), ("yes", "voice_yes.wav"), ("no", "voice_no.wav")):
            plist(os.path.join(folder, "animTable_%s.plist" % name),
                  {ident: list(speech(voice, int(VOICE[voice][1] * 1000)))})
    else:
        for i, anim in enumerate(anims, 1):
            voice = "voice_%d.wav" % i
            voices.append(voice)
            say, end = speech(voice, int(VOICE[voice][1] * 1000))
            if i == 1 and ident == "orge":
                say["calling_setting"] = [{"cmd": "fade", "mask_fileName": "mask_fade.png",
                                           "duration": "500", "from": "0", "to": "1"}]
                png(os.path.join(folder, "mask_fade.png"), 90, 160, (0, 0, 0))
            plist(os.path.join(folder, "animTable_%d.plist" % i), {ident: [
                say,
                {"cmd": "startAnim", "startTime": 0, "duration": 1500, "arg1": anim},
                {"cmd": "setVoiceGain", "startTime": 0, "arg1": "1.0"},
                {"cmd": "closeEye", "startTime": 1000, "duration": 200},
                end]})
    for voice in sorted(set(voices)):
        tone(os.path.join(folder, voice), *VOICE[voice])


def flat_zip(folder, path):
    """Entries are bare file names (UnZipFile keeps only the name), fixed date so the bytes never change."""
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with zipfile.ZipFile(path, "w", zipfile.ZIP_DEFLATED) as z:
        for name in sorted(os.listdir(folder)):
            info = zipfile.ZipInfo(name, (1980, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            with open(os.path.join(folder, name), "rb") as f:
                z.writestr(info, f.read())


for lang in ("jp", "ko"):
    for ident in SITUATIONS:
        character(os.path.join(HERE, "characters", lang, ident), ident)
    # orge is "embedded" for both locales (GCDataDef.isEmbeddedData): GCPresetLoader unzips this copy
    flat_zip(os.path.join(HERE, "characters", lang, "orge"), os.path.join(ASSETS, "characters", lang, "orge.zip"))

WEB = os.path.join(HERE, "web")
for ident, colour in (("orge", (176, 58, 46)), ("orge_speech", (231, 76, 60)), ("princess", (108, 52, 131)),
                      ("princess_speech", (165, 105, 189)), ("orge_case1", (127, 140, 141))):
    png(os.path.join(WEB, "contents.example", "v4_6", "images", "thumb_%s.png" % ident), 64, 64, colour)
TOP = os.path.join(WEB, "contents.app-cdn.example", "top_images", "img")
for name, size, colour, word in (("top_back", (90, 160), (43, 47, 58), None), ("top_gallery", (160, 60), (58, 90, 64), None),
                                 ("top_logo", (160, 50), (192, 57, 43), None),
                                 ("top_special_gallery", (160, 60), (142, 68, 173), None),
                                 ("top_btn_call", (80, 80), (39, 174, 96), "CALL"),
                                 ("top_btn_rec", (80, 80), (230, 126, 34), "RECORD"),
                                 ("shortcut_call", (100, 60), (41, 128, 185), "CALL ORGE"),
                                 ("shortcut_rec", (100, 60), (211, 84, 0), "REC ORGE")):
    png(os.path.join(TOP, name + ".png"), size[0], size[1], colour, word=word)
PICKUP = os.path.join(WEB, "media.example", "top_pickup", "img")
png(os.path.join(PICKUP, "pickup_1.png"), 120, 60, (241, 196, 15), word="PICKUP")
png(os.path.join(PICKUP, "native_1.png"), 160, 60, (22, 160, 133), word="PICKUP")
# the top screen's own Call and Record images (FragmentTop shows them when the server's do not come)
DRAWABLE = os.path.join(HERE, "..", "..", "..", "src", "main", "res", "drawable")
png(os.path.join(DRAWABLE, "top_btn_call.png"), 120, 44, (99, 76, 191), word="CALL")
png(os.path.join(DRAWABLE, "top_btn_rec.png"), 120, 44, (191, 84, 76), word="RECORD")
