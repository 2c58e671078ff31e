#!/usr/bin/env python3
"""Writes the placeholder resources into src/main/resources: blank art of the sizes and frame
counts the drawing code uses, the data tables, the string table, the font and short sounds.
Run from anywhere: python3 tools/make_resources.py. The font is rendered from the X11 misc-fixed
5x7 font (/usr/share/fonts/X11/misc/5x7.pcf.gz)."""
import gzip, math, os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')
PCF = '/usr/share/fonts/X11/misc/5x7.pcf.gz'

# Plain images (loadImage): name -> (width, height)
IMAGES = {'ti1': (176, 55), 'ti2': (176, 55), 'ti3': (176, 55), 'ti4': (176, 55), 'h2': (74, 12),
          'h7': (96, 64), 'h8': (16, 16), 'f1': (96, 9), 'f3': (38, 28), 'h0': (97, 20),
          'h3': (14, 15), 'g6': (90, 16), 'g7': (90, 16), 'a7': (55, 35),
          'dt0': (32, 32), 'dt1': (32, 32), 'dt2': (32, 32), 'dt3': (32, 32)}
# Sprite sheets (loadSprite): name -> (frames, frame width, frame height)
SHEETS = {'e1': (21, 30, 10), 'e2': (14, 6, 8), 'e4': (8, 16, 15), 'f0': (13, 9, 9),
          'f4': (7, 40, 10), 'e7': (4, 8, 8), 'f8': (9, 30, 23), 'g1': (22, 48, 10),
          'f2': (2, 3, 16), 'f9': (9, 14, 11), 'e0': (17, 16, 16), 'e3': (6, 8, 8),
          'a5': (25, 40, 10), 'a6': (19, 14, 14), 'a9': (33, 10, 10), 'b0': (20, 20, 18),
          'newspaper': (1, 120, 32), 'b1': (25, 7, 7), 'g0': (9, 30, 23), 'g2': (1, 8, 8),
          'd7': (10, 16, 16), 'd8': (5, 16, 16), 'outro': (2, 100, 40)}
# GameScreen's match sheets: ball and its shadow, runner, catcher, umpire, and the special
# batter's body and overlay (specialBatterBodySprite/OverlaySprite, frames up to the nibbles of
# tuning 491-498)
SHEETS.update({'c0': (2, 5, 5), 'c1': (1, 6, 10), 'c2': (1, 24, 16), 'c3': (1, 24, 20),
               'c8': (16, 36, 51), 'c9': (16, 36, 51)})
SHEETS.update(('itm%d' % i, (16, 12, 12)) for i in range(18))
# Palette sheets (loadSpriteVariant): name -> (frames, w, h, .pal file or None, palettes in it)
PAL_SHEETS = {'a8': (6, 24, 32, 'a8', 26), 'a9_1': (7, 16, 20, 'a9_1', 8),
              'c4': (16, 36, 51, 'c4', 50), 'c6': (16, 36, 51, None, 0),
              'c5': (16, 36, 51, 'c5', 26), 'c7': (16, 36, 51, None, 0),
              'd1': (16, 36, 51, 'd1', 50), 'd2': (16, 36, 51, None, 0)}
# Palette images (loadPaletteImage): name -> (w, h, palettes)
PAL_IMAGES = {'e9': (14, 14, 26)}


def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))


def png(w, h, rows, plte, trns=b'', private=b''):
    """Indexed 1-bit PNG; a private chunk (frame or palette table) goes right after IHDR, at 33."""
    out = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 1, 3, 0, 0, 0))
    if private:
        out += chunk(b'spRt', private)
    out += chunk(b'PLTE', plte) + (chunk(b'tRNS', trns) if trns else b'')
    raw = b''.join(b'\0' + bytes(r) for r in rows)
    return out + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')


def blank(w, h):
    return [bytes((w + 7) // 8)] * h


def colour(key):
    c = zlib.crc32(key.encode())
    return bytes((96 + (c & 127), 96 + (c >> 8 & 127), 96 + (c >> 16 & 127)))


def plte_block(key):  # palette data plus its CRC, so a swap keeps the PNG valid
    return colour(key) + struct.pack('>I', zlib.crc32(b'PLTE' + colour(key)))


def frame_table(n, w, h):
    cols = max(1, 256 // w)
    frames = b''.join(struct.pack('<6h', i % cols * w, i // cols * h, w, h, 0, 0) for i in range(n))
    return struct.pack('<HH', 0, n) + frames, min(n, cols) * w, (n + cols - 1) // cols * h


def put(name, data):
    limit = 4099 if name.endswith('.pal') else 6499  # readResource/readPalette buffer sizes
    assert len(data) <= limit or name.endswith(('.scr', '.mid', '.wav', '0_font.png')), name
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


def art():
    for name, (w, h) in IMAGES.items():
        put(name + '.png', png(w, h, blank(w, h), colour(name)))
    for name, (n, fw, fh) in SHEETS.items():
        table, w, h = frame_table(n, fw, fh)
        put(name + '.png', png(w, h, blank(w, h), colour(name), private=table))
    for name, (n, fw, fh, pal, k) in PAL_SHEETS.items():
        table, w, h = frame_table(n, fw, fh)
        put(name + '.png', png(w, h, blank(w, h), colour('pal0'), private=table))
        if pal:  # PLTE data sits at 57 + 12n; the code subtracts the .pal length from P
            size = 16 + 7 * k
            put(pal + '.pal', bytes(12) + struct.pack('<HH', 7, 57 + 12 * n + size)
                + b''.join(plte_block('pal%d' % p) for p in range(1, k + 1)))
    for name, (w, h, k) in PAL_IMAGES.items():
        blocks = b''.join(plte_block('pal%d' % p) for p in range(1, k + 1))
        put(name + '.png', png(w, h, blank(w, h), colour('pal0'),
                               private=bytes(4) + struct.pack('<HH', 7, 61 + 7 * k) + blocks))


def pcf_glyphs(path):
    """Bitmaps of ASCII 33..126 from a PCF font: {char: list of row bit masks, bit x = column x}."""
    d = gzip.open(path).read()
    toc = {}
    for i in range(struct.unpack_from('<I', d, 4)[0]):
        kind, fmt, size, off = struct.unpack_from('<4I', d, 8 + 16 * i)
        toc[kind] = off

    def table(kind):
        fmt = struct.unpack_from('<I', d, toc[kind])[0]
        return fmt, '>' if fmt & 4 else '<', toc[kind] + 4
    fmt, e, o = table(4)  # metrics
    if fmt & 0x100:
        metrics = [tuple(b - 128 for b in d[o + 2 + 5 * i:o + 7 + 5 * i])
                   for i in range(struct.unpack_from(e + 'H', d, o)[0])]
    else:
        metrics = [struct.unpack_from(e + '5h', d, o + 4 + 12 * i)
                   for i in range(struct.unpack_from(e + 'I', d, o)[0])]
    fmt, e, o = table(8)  # bitmaps
    count = struct.unpack_from(e + 'I', d, o)[0]
    offsets = struct.unpack_from(e + '%dI' % count, d, o + 4)
    base, pad, msb = o + 4 + 4 * count + 16, 1 << (fmt & 3), fmt & 8
    fmt, e, o = table(32)  # encodings
    first = struct.unpack_from(e + 'h', d, o)[0]
    glyphs = {}
    for code in range(33, 127):
        g = struct.unpack_from(e + 'h', d, o + 10 + 2 * (code - first))[0]
        lsb, rsb, _, asc, desc = metrics[g]
        stride = -(-((rsb - lsb + 7) // 8) // pad) * pad
        rows = []
        for r in range(asc + desc):
            row = d[base + offsets[g] + r * stride:base + offsets[g] + (r + 1) * stride]
            rows.append(sum(1 << (x + lsb) for x in range(rsb - lsb)
                            if row[x // 8] >> (7 - x % 8 if msb else x % 8) & 1))
        glyphs[chr(code)] = rows
    return glyphs


def char_width(c):  # BitmapFont.charWidth
    if 'a' <= c <= 't':
        return {'g': 5, 'k': 5, 'm': 5, 'n': 5, 'r': 3, 'j': 3, 'i': 1, 'l': 1}.get(c, 4)
    return {'.': 1, ',': 2, 'J': 3, 'L': 4, 'I': 2}.get(c, 5)


def font():
    """500x10 strip of 5x10 cells, cell i holding chr(33 + i); PLTE entry 0 ink, 1 transparent."""
    img = [[1] * 500 for _ in range(10)]
    for c, rows in pcf_glyphs(PCF).items():
        cols = [x for x in range(5) if any(r >> x & 1 for r in rows)]
        if len(cols) > char_width(c) <= 2:  # too wide for its advance: keep the densest column
            cols = [max(cols, key=lambda x: sum(r >> x & 1 for r in rows))]
        for y, r in enumerate(rows):
            for x in cols:
                if r >> x & 1:
                    img[1 + y][(ord(c) - 33) * 5 + x - cols[0]] = 0
    packed = [bytes(sum(row[x + i] << (7 - i) for i in range(8) if x + i < 500)
                    for x in range(0, 500, 8)) for row in img]
    put('0_font.png', png(500, 10, packed, b'\0\0\0\xff\xff\xff', b'\xff\x00'))


TEAMS = ['COMETS', 'HAWKS', 'LIONS', 'SHARKS', 'RAIDERS', 'KNIGHTS', 'WOLVES', 'STORM']
TEXTS = [
    # 0-23: network, menus and dialogs
    'CONNECTION FAILED', 'OPEN THE DOWNLOAD PAGE? THE GAME WILL CLOSE.', 'PLEASE WAIT',
    'TURN SOUND', 'ON?', 'QUIT GAME?', 'ENTER YOUR NAME (3 LETTERS OR MORE) AND PRESS OK.',
    'YOUR RECORD WILL BE SENT.', 'EXHIBITION', 'SEASON', 'HOME RUN DERBY', 'MY LEAGUE',
    'CONNECT TO THE', 'RANKING SERVER?', 'QUIT TO MENU?', '(MATCH IS LOST)', 'TIME OUT',
    'PLAY BALL!', 'YES', 'NO', 'RESET SEASON', 'RECORDS?', 'DATA HAS', 'BEEN RESET.',
    # 24-44: key guide rows of help pages 0-2
    'KEY GUIDE', 'BATTING', 'MOVE BATTER', 'SWING', 'BUNT', 'STEAL', 'PAUSE',
    'KEY GUIDE', 'PITCHING', 'CHOOSE PITCH', 'AIM PITCH', 'THROW', 'PICK OFF', 'PAUSE',
    'KEY GUIDE', 'MENUS', 'MOVE CURSOR', 'SCROLL', 'BACK', 'SELECT', 'NUMBER SELECT',
    # 45-50: help titles, 51-70: help pages 3-22
    'EXHIBITION', 'SEASON', 'HOME RUN DERBY', 'MY LEAGUE', 'RANKING', 'GAME TIPS',
    'PICK YOUR TEAM AND AN OPPONENT, THEN PLAY NINE INNINGS. A LEAD OF 10 RUNS FROM THE 7TH '
    'INNING ENDS THE GAME.',
    'THE GAME IS SAVED AT THE START OF A MATCH. CHOOSE CONTINUE TO PICK UP A SAVED GAME.',
    'PLAY 35 GAMES AGAINST THE OTHER 7 TEAMS. THE TOP 4 TEAMS GO ON TO THE PLAYOFFS.',
    'WIN THE SEMIFINAL AND THE FINAL SERIES TO TAKE THE TITLE. YOUR TITLES ARE KEPT.',
    'HIT AS MANY HOME RUNS AS YOU CAN BEFORE YOUR OUTS RUN OUT. EACH ROUND BRINGS A NEW RIVAL.',
    'CREATE YOUR OWN PLAYER, JOIN A TEAM AND PLAY 35 GAMES TO BUILD A CAREER.',
    'BETWEEN GAMES, TRAIN TO RAISE YOUR STATS OR REST TO STAY FIT.',
    'A PART-TIME JOB OR AN AD SHOOT EARNS MONEY. THEY NEED A SCORE OF 100 AND 300.',
    'SPEND YOUR MONEY IN THE SHOP ON BATS, GLOVES AND SPIKES THAT RAISE YOUR STATS.',
    'AFTER EACH ROUND YOU SIGN A NEW CONTRACT. GOOD GAMES BRING BETTER OFFERS.',
    'SEND YOUR BEST RECORDS TO THE RANKING SERVER AND COMPARE THEM WITH OTHER PLAYERS.',
    'SWING WHEN THE BALL REACHES THE PLATE. EARLY OR LATE SWINGS GO FOUL.',
    'BREAKING BALLS MOVE LATE, SO WAIT A LITTLE LONGER BEFORE YOU SWING.',
    'FOUR BALLS IS A WALK. THREE STRIKES IS AN OUT. THREE OUTS END THE HALF INNING.',
    'MIX FAST BALLS AND BREAKING BALLS TO KEEP THE BATTER GUESSING.',
    'A TIRED PITCHER LOSES SPEED AND CONTROL. BRING IN A FRESH ARM.',
    'FAST RUNNERS CAN STEAL A BASE WHEN THE PITCHER IS SLOW.',
    'A BUNT MOVES THE RUNNER UP. IT WORKS BEST WITH NO ONE OUT.',
    'PRESS 0 DURING A GAME TO PAUSE IT, AND 0 AGAIN TO RESUME.',
    'GAME SPEED, SOUND AND VIBRATION CAN BE SET IN OPTIONS.',
    # 71-96: option values, about pages, spare in-match words
    'STRIKE', 'BALL', '1', '2', '3', 'ON', 'OFF', 'FOUL', 'OUT',
    'BASEBALL', 'FOR MIDP 2.0 PHONES', 'ABOUT', 'VERSION', '-', 'ART AND SOUND', 'ARE PLACEHOLDERS',
    'GAME|GENRE|PLAYERS|SAVE|SOUND', 'BASEBALL|SPORTS|1|AUTO|MIDI', 'CONTACT', 'SEE THE|GAME|WEBSITE',
    'HIT', 'HOME RUN', 'WALK', 'STRIKEOUT', 'INNING', 'CHANGE',
    # 97-104: stadium descriptions (98 and 102 are never selectable)
    'STADIUM 1: AN OPEN-AIR PARK WITH A GRASS FIELD', '-', 'STADIUM 2: A DOME WITH NO WIND',
    'STADIUM 3: A PARK BY THE SEA', 'STADIUM 4: SHORT FENCES, MANY HOME RUNS', '-',
    'STADIUM 5: A PARK IN THE HILLS', 'STADIUM 6: NIGHT GAMES UNDER THE LIGHTS',
    # 105-150: my league activities, items, contract
    'BATTING', 'RUNNING', 'FIELDING', 'REST', 'PART-TIME JOB', 'AD SHOOT',
    'DELETE YOUR', 'PLAYER?', 'PLAYER', 'DELETED.', 'START THE', 'NEXT GAME?',
    'CHOOSE YOUR', 'PLAYER TYPE', 'CONTACT', 'POWER',
    'POWER UP!', 'SPEED UP!', 'DEFENSE UP!', 'FEELING FRESH!', 'WELL RESTED.', 'MONEY EARNED!',
    'WOOD BAT', 'ALLOY BAT', 'PRO BAT', 'BASIC GLOVES', 'PRO GLOVES', 'GOLD GLOVES',
    'BASIC SPIKES', 'PRO SPIKES', 'GOLD SPIKES', 'BUY ITEM', 'BUY THIS ITEM?', 'SOLD OUT',
    'THANK YOU', 'POWER', 'MEET', 'SPEED', 'SAFE', 'STEAL', 'DOUBLE PLAY',
    'PICK YOUR', 'NEW CONTRACT', 'YOUR SCORE IS', 'NOT HIGH', 'ENOUGH.',
    # 151-160: newspaper headlines ($ team, @ player); 151-154 losses, 157-160 wins
    '$ FALL AGAIN. A DAY TO FORGET FOR @', '@ GOES HITLESS AS $ LOSE',
    '$ LOSE DESPITE A GOOD DAY FROM @', '@ SHINES BUT $ FALL SHORT',
    '$ AND @ READY FOR THE NEXT GAME', '@ TRAINS HARD WITH $',
    '$ WIN DESPITE A QUIET @', '$ WIN! @ CHIPS IN', '@ LEADS $ TO VICTORY',
    '@ IS THE HERO AS $ ROLL ON',
    # 161-199: endings, messages, derby, newspaper, season card
    'SINGLE', 'DOUBLE', 'TRIPLE', 'GRAND SLAM', 'SACRIFICE',
    'YOUR SEASON IS OVER.|KEEP TRAINING AND|TRY AGAIN!',
    'A SOLID SEASON!|THE FANS KNOW YOUR|NAME NOW.|THANKS FOR PLAYING!',
    'WHAT A SEASON!|YOU ARE THE STAR OF|THE LEAGUE.|THANKS FOR PLAYING!',
    'KEEP', 'TRYING', 'GOOD', 'SEASON', 'LEAGUE', 'STAR',
    'GAME OVER', 'LOADING...', 'CONNECTING', 'WIN', 'LOSE', 'DRAW', 'GAME SET',
    'BEST', 'SCORE', 'RETRY', 'MENU', 'PLAYOFFS', 'CHAMPIONS', 'ELIMINATED',
    'CONTRACT', 'RATING', ' STAR', ' STARS', 'GAME', 'SEMIFINAL', 'FINAL', 'PRESS ANY KEY',
    '1ST', '2ND', '3RD',
    # 200-215: options rows, records, soft keys
    'VIBRATE', 'SOUND', 'SPEED', 'RESET RECORDS', 'DELETE PLAYER', 'BACK', 'TOTAL ', 'ROUND ',
    'PITCHER', 'BATTER', 'SELECT', 'BACK', 'EXIT', 'OK', 'PAUSE', 'RESUME',
    # 216-223: team labels; 224-242: money, contract, upload, spare words, saved game
] + TEAMS + [
    'YOU DO NOT', 'HAVE ENOUGH', 'MONEY TO BUY', 'THIS ITEM.', 'CONTRACT', 'SIGNED!', 'DRAW',
    'COULD NOT CONNECT. PLEASE TRY AGAIN LATER.', 'YOUR RECORD WAS NOT ACCEPTED.',
    'SAFE!', 'NICE CATCH', 'ERROR', 'PINCH HITTER', 'PITCHER CHANGE', 'TIME', 'PLEASE WAIT',
    'NEW GAME', 'CONTINUE', 'THE SAVED GAME WILL BE LOST. OK?']


def strings():
    """StringTable: count, count+1 absolute u16 LE offsets, then the ASCII texts."""
    assert len(TEXTS) == 243
    body, offsets = b'', []
    for t in TEXTS:
        offsets.append(2 + 2 * (len(TEXTS) + 1) + len(body))
        body += t.encode('ascii')
    offsets.append(2 + 2 * (len(TEXTS) + 1) + len(body))
    put('baseballText.scr', struct.pack('<%dH' % (len(offsets) + 1), len(TEXTS), *offsets) + body)


SURNAMES = ('ADAMS BAKER CARTER DIXON ELLIS FOSTER GRANT HAYES IRWIN JONES KELLY LEWIS MORGAN '
            'NOLAN OWENS PARKER QUINN REED SHAW TURNER UPTON VAUGHN WALLACE YOUNG BROOKS COLE '
            'DUNN EVANS FLYNN GIBSON HOLT JAMES KNIGHT LANE MILLER NASH PRICE ROSS STONE WARD').split()


def pitcher(era, control, brk, speed, kinds, kind):
    # pitch kinds bits 1,2,3,6; control 0..3; break+2; speed 36+v; ERA x100; type 0..2
    return kinds | control << 9 | brk << 11 | speed << 13 | era << 19 | kind << 30


def batter(avg, hr, run, right, kind):
    # average x1000; home runs; runner speed 20+v-2; bit 22 set = not flipped; type 0..2
    return avg | hr << 9 | run << 18 | right << 22 | kind << 30


def data():
    names = b''.join(('%s.%s' % ('ABCDEFGHJKLMNPRSTWZY'[(r // 40 * 7 + r) % 20], SURNAMES[r % 40]))
                     .encode().ljust(11, b'\0') for r in range(160))
    kinds = (2 | 8, 4 | 64, 2 | 4 | 8, 8 | 64, 2 | 64, 4 | 8)
    players = [pitcher(250 + (t * 7 + s * 13) % 17 * 12, (t + s) % 4, (t * 3 + s) % 4,
                       10 + (t * 5 + s * 3) % 13, kinds[(t + s) % 6], (t + s) % 3)
               for t in range(8) for s in range(6)]
    hrs = (6, 9, 14, 28, 32, 22, 12, 8, 5, 4, 7, 3)
    players += [batter(230 + (t * 11 + s * 29) % 13 * 9, hrs[s] + t * 3 % 7, (s * 7 + t) % 3 + 1,
                       int((t + s) % 4 != 0), (t + s) % 3) for t in range(8) for s in range(12)]
    players += [pitcher(180 + i * 10, 3, 3, 22 + i % 3, kinds[i % 6] | 2, i % 3) for i in range(8)]
    players += [batter(320 + i * 4, 30 + i, 2 + i % 2, int(i % 3 != 0), i % 3) for i in range(8)]
    # team 8: pitchers of slots 0..5 as 6-bit fields (slot 0 only 2 bits: record 5+v);
    # batters of slots 0..11 one byte each, most significant first
    special = [1 << 30 | sum((t - 5) << (24 - 6 * i) for i, t in enumerate((12, 18, 24, 30, 36)))]
    picks = [48 + 12 * (k % 8) + k for k in range(12)]
    special += [int.from_bytes(bytes(picks[i:i + 4]), 'big') for i in (0, 4, 8)]
    tuning = [0] * 499
    bases = [(165, 262), (205, 222), (165, 182), (125, 222)] + [(165, 262)] * 4
    for b, (x, y) in enumerate(bases):  # base b at 123+2b (batter, runners, loadGame)
        tuning[123 + 2 * b:125 + 2 * b] = [x, y]
    tuning[345:348] = [156, 157, 158]  # derby final rivals: special batters outside teams 0..8
    tuning[350:358] = [33, 18, 4, 70, 46, 70, 88, 70]  # playoff boxes: top seed, then a row
    strengths = ((3, 2, 1), (1, 3, 2), (2, 1, 3), (3, 1, 2), (2, 3, 1), (1, 2, 3))
    tuning[358:376] = [v for row in strengths for v in row]
    for day in range(7):  # round robin: the player meets offset day+1, the others pair off
        for i in range(1, 4):
            tuning[376 + 3 * day + i - 1] = 10 * ((day + i) % 7 + 1) + (day - i) % 7 + 1
    tuning[397] = sum((g % 4 | g // 2 % 4 << 2) << 4 * g for g in range(8))  # stadium, type
    tuning[398] = 0
    tuning[491:499] = [0x76543210] * 8  # special batter cell c draws specialBatterOverlaySprite frame c
    # cosineValues: cosDegrees reads it as a cosine (quadrant signs, abs() of negative angles),
    # so it holds 100*cos(i): cosDegrees(a) gives 100*cos(a) and sinDegrees(a) 100*sin(a)
    sines = bytes(round(100 * math.cos(math.radians(i))) for i in range(91))
    anim_sizes = bytes(range(8)) + bytes([1, 0, 1] * 4)
    put('gd.dat', names + struct.pack('>663I', *(players + special + tuning))
        + sines + anim_sizes)
    put('pt.dat', bytes(2912))
    for s in range(4):  # n=1 header of 4 bytes, 1 frame, m=1 extra
        put('ac%d.dat' % s, bytes(12))


def sounds():
    for track in [0, 1, 2, 3, 4] + list(range(6, 16)):
        events = bytes((0, 0x90, 60 + track, 100, 0x60, 0x80, 60 + track, 0, 0, 0xFF, 0x2F, 0))
        put('%d.mid' % track, b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96)
            + b'MTrk' + struct.pack('>I', len(events)) + events)
    samples = bytes(0xA0 if i // 5 % 2 else 0x60 for i in range(800))
    put('5.wav', b'RIFF' + struct.pack('<I', 36 + len(samples)) + b'WAVEfmt '
        + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 8000, 1, 8) + b'data'
        + struct.pack('<I', len(samples)) + samples)


if __name__ == '__main__':
    os.makedirs(OUT, exist_ok=True)
    art()
    font()
    strings()
    data()
    sounds()
