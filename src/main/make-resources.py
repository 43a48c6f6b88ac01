#!/usr/bin/env python3
"""Writes the game's resources into src/main/resources: texts, bitmap fonts, sprite packs,
flat placeholder images, silent sounds and the nine levels, in the byte formats the game's
readers expect (TextLayout, GraphicFont, SpriteSheet, Level, LevelMap, ScriptRunner).
The art is missing: every image is a flat placeholder of the size the code draws."""
import os, struct, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'resources')

def write(name, data):
    with open(os.path.join(OUT, name.lstrip('/')), 'wb') as f:
        f.write(data)

def utf(s):
    b = s.encode('utf-8')
    return struct.pack('>H', len(b)) + b

# ---- PNG: pixel(x, y) gives each pixel as 0xRRGGBBAA
def png(w, h, pixel):
    raw = b''.join(b'\0' + b''.join(struct.pack('>I', pixel(x, y)) for x in range(w)) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))

def flat(w, h, rgba):
    return png(w, h, lambda x, y: rgba)

def boxed(w, h, fill, edge):
    return png(w, h, lambda x, y: edge if x in (0, w - 1) or y in (0, h - 1) else fill)

# ---- sprite packs: frames (w, h, anchor x, anchor y, colour, marked side) laid side by side in one image
def pack(name, images, frames, seqs, extra_images=()):
    drawn = []
    for f in frames:
        if f not in drawn:
            drawn.append(f)
    atlas_w = sum(f[0] for f in drawn)
    atlas_h = max(f[1] for f in drawn)
    xs, x = [], 0
    for f in drawn:
        xs.append(x)
        x += f[0]
    def pixel(px, py):
        for i, f in enumerate(drawn):
            if xs[i] <= px < xs[i] + f[0]:
                w, h, colour, mark = f[0], f[1], f[4], f[5]
                if py >= h or colour is None:
                    return 0
                lx = px - xs[i]
                if mark and (lx >= w - 4 if mark > 0 else lx < 4) and py < h // 3:
                    return 0xFFFFFFFF
                return colour
        return 0
    write(images.split(',')[0], png(atlas_w, atlas_h, pixel))
    for other, img in extra_images:
        write(other, img)
    # data[0] frame table, data[1] sequence table (an entry before it makes sequence -1 harmless)
    data = [0, 0]
    data[0] = len(data)
    for f in frames:
        data += [xs[drawn.index(f)], 0, f[0], f[1], f[2], f[3], 0]
    data += [0, 0]
    data[1] = len(data)
    table = len(data)
    data += [0, 0] * len(seqs)
    data[table - 2] = 0
    data[table - 1] = 1
    steps_at = []
    for steps in seqs:
        steps_at.append(len(data))
        for frame, ms in steps:
            data += [frame, ms]
    data[table - 2] = steps_at[0]
    for s, steps in enumerate(seqs):
        data[table + 2 * s] = steps_at[s]
        data[table + 2 * s + 1] = len(steps)
    write(name, struct.pack('>H', len(data)) + b''.join(struct.pack('>h', v) for v in data))

def two(frame, ms=120):
    return [(frame, ms), (frame, ms)]

def character(name, images, colour, seqs, left, dead=(), dx_shadow=14):
    # frame 0 faces right, 1 faces left, 2 lies dead; characters are drawn 14 px lower
    frames = [(26, 46, -13, -46 - dx_shadow, colour, 1), (26, 46, -13, -46 - dx_shadow, colour, -1),
              (46, 12, -23, -12 - dx_shadow, colour, 0)]
    pack(name, images, frames,
         [two(2 if s in dead else 1 if s in left else 0) for s in range(seqs)],
         [('/shadow.png', flat(24, 6, 0x00000060))])

# ---- texts: three segments (0-43 menus, 44-139 labels, 140-153 play)
EN = """Wanted|Resume|Paused|-|-|-|Back|-|-|-|-|-|Help|Exit|Sound: on|Sound: off|Your score could not be sent. It will be sent later.|-|Could not connect.|Send your score online?|Please wait...|High scores|Loading level|Loading|How to play|..|Yes|No|Exit|Del|Menu|^ more ^|v more v|Arrows or 2 4 6 8 move and climb. 5 or fire shoots, * drops a rat bomb and fires it. Digits pick targets in bullet time. $0 pauses the game.|Wanted|First kill|Assassin|All medals|Close quarters|Bomber|Kicker|Rat catcher|Blast proof|Live wire
Press 5|Turn the sound on? $0|Keep the sound on? $0|-|Enter your name|Main menu|Progress could not be saved.|Quit the game?|$0 $1 by $2|About|Options|Continue|-|Language|Registration failed.|Community|Game lobby|Register|Recommended games|Rate this game|You may also like:|No recommendations.|10 - Excellent|9|8|7|6|5|4|3|2|1 - Awful|Community|Thanks for rating!|Registration failed.|Register|Community|Register|Registration failed.|Rate this game|Your rating|Nickname:|Registration|Nickname|Code|Leaderboard|Leaderboard unavailable.|Rating not sent.|Not registered|Welcome|Play offline|Your rank: $0|You are not ranked yet.|New game|Start a new game? Your progress will be lost.|Select level|Level $0|Locked|Play level $0?|pts|.|Recommended games|No recommendations.|Thanks! You rated: $0|No scores yet.|Could not connect.|Could not connect.|Thanks! You rated: $0|5 stars|4 stars|3 stars|2 stars|1 star|10 - Excellent|9|8|7|6|5|4|3|2|1 - Awful|Leaderboard|Top players|Awards|Complete the game.|Make your first kill.|Finish a level without a scratch.|Win the medals of all nine levels.|Win 10 fights at close quarters.|Blow up 10 enemies.|Kick enemies down 100 times.|Get 30 enemies with rat bombs.|Survive 10 blasts.|Touch 10 live wires.
Restart|Restart from the last checkpoint?|Quit to menu|Quit to the main menu?|Level complete|Level $0|Quick hits|Combo hits|Long combos|Bonus|Level score|Total score|$0 x $1|The Butcher is down. Medal won!"""
FR = """Wanted|Reprendre|Pause|-|-|-|Retour|-|-|-|-|-|Aide|Quitter|Son : oui|Son : non|Score non envoye. Il sera envoye plus tard.|-|Connexion impossible.|Envoyer votre score en ligne ?|Patientez...|Meilleurs scores|Chargement du niveau|Chargement|Comment jouer|..|Oui|Non|Fin|Eff|Menu|^ plus ^|v plus v|Fleches ou 2 4 6 8 pour bouger et grimper. 5 ou feu tire, * lache un rat explosif et le fait sauter. Les chiffres choisissent les cibles au ralenti. $0 met en pause.|Wanted|Premier tir|Assassin|Toutes les medailles|Corps a corps|Artificier|Coups de pied|Chasseur de rats|Increvable|Haute tension
Appuyez sur 5|Activer le son ? $0|Garder le son ? $0|-|Votre nom|Menu principal|Sauvegarde impossible.|Quitter le jeu ?|$0 $1 par $2|A propos|Options|Continuer|-|Langue|Inscription refusee.|Communaute|Salon de jeu|S'inscrire|Jeux conseilles|Noter ce jeu|Vous aimerez aussi :|Aucun conseil.|10 - Excellent|9|8|7|6|5|4|3|2|1 - Nul|Communaute|Merci pour la note !|Inscription refusee.|S'inscrire|Communaute|S'inscrire|Inscription refusee.|Noter ce jeu|Votre note|Pseudo :|Inscription|Pseudo|Code|Classement|Classement indisponible.|Note non envoyee.|Non inscrit|Bienvenue|Jouer hors ligne|Votre rang : $0|Pas encore classe.|Nouvelle partie|Nouvelle partie ? La progression sera perdue.|Choisir le niveau|Niveau $0|Ferme|Jouer le niveau $0 ?|pts|.|Jeux conseilles|Aucun conseil.|Merci ! Votre note : $0|Aucun score.|Connexion impossible.|Connexion impossible.|Merci ! Votre note : $0|5 etoiles|4 etoiles|3 etoiles|2 etoiles|1 etoile|10 - Excellent|9|8|7|6|5|4|3|2|1 - Nul|Classement|Meilleurs joueurs|Trophees|Finir le jeu.|Premier ennemi abattu.|Finir un niveau sans blessure.|Gagner les medailles des neuf niveaux.|Gagner 10 corps a corps.|Faire sauter 10 ennemis.|Renverser 100 ennemis.|Avoir 30 ennemis au rat explosif.|Survivre a 10 explosions.|Toucher 10 fils electriques.
Recommencer|Recommencer au dernier point de controle ?|Quitter vers le menu|Revenir au menu principal ?|Niveau termine|Niveau $0|Tirs rapides|Combos|Longs combos|Bonus|Score du niveau|Score total|$0 x $1|Le Boucher est a terre. Medaille gagnee !"""

def text_file(source):
    segments = [s.split('|') for s in source.split('\n')]
    assert [len(s) for s in segments] == [44, 96, 14], [len(s) for s in segments]
    lines, ranges = [], []
    for seg in segments:
        ranges.append((len(lines), len(lines) + len(seg)))
        lines += seg
    return (struct.pack('>h', len(ranges)) + b''.join(struct.pack('>ii', a, b) for a, b in ranges)
            + b''.join(utf(l) for l in lines))

# ---- bitmap fonts: 3x5 glyphs drawn twice as large
GLYPHS = dict(zip(
    "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ.,:!?-+/'()%^*#$=<>&_;",
    """111101101101111 010110010010111 111001111100111 111001111001111 101101111001001 111100111001111
    111100111101111 111001001001001 111101111101111 111101111001111 010101111101101 110101110101110
    011100100100011 110101101101110 111100110100111 111100110100100 011100101101011 101101111101101
    111010010010111 001001001101010 101101110101101 100100100100111 101111111101101 110101101101101
    010101101101010 110101110100100 010101101110011 110101110101101 011100010001110 111010010010010
    101101101101111 101101101101010 101101111111101 101101010101101 101101010010010 111001010100111
    000000000000010 000000000010100 000010000010000 010010010000010 111001010000010 000000111000000
    000010111010000 001001010100100 010010000000000 001010010010001 100010010010100 101001010100101
    010101000000000 101010101000000 101111101111101 011110010011110 000111000111000 001010100010001
    100010001010100 010101010101011 000000000000111 000010000010100""".split()))

def font(name, colour):
    chars = ' ' + ''.join(GLYPHS) + ''.join(c.lower() for c in GLYPHS if c.isalpha())
    bitmaps = [None] + [GLYPHS[c] for c in GLYPHS] + [GLYPHS[c.upper()] for c in GLYPHS if c.isalpha()]
    widths = [4] + [6] * (len(chars) - 1)
    offsets = [sum(widths[:i]) for i in range(len(widths))]
    def pixel(x, y):
        i = max(j for j in range(len(offsets)) if offsets[j] <= x)
        bits = bitmaps[i]
        if bits is None:
            return 0
        return colour if bits[(y // 2) * 3 + (x - offsets[i]) // 2] == '1' else 0
    write(name + '.png', png(sum(widths), 10, pixel))
    write(name + '.font', bytes([0, 10, 12, 6]) + struct.pack('>b', 1) + utf(chars) + bytes(widths))

# ---- levels
T = 40960
CODE_LEN = {1: 13, 10: 13, 11: 13, 12: 13, 13: 13, 15: 13, 17: 13, 77: 13, 78: 13, 79: 13, 82: 13,
            4: 11, 5: 11, 6: 11, 7: 11, 8: 11, 14: 11, 21: 11, 76: 11, 85: 11, 86: 11,
            9: 9, 20: 9, 23: 9, 50: 9, 18: 15, 24: 15, 84: 15, 87: 15, 88: 15, 22: 15, 90: 15,
            25: 17, 91: 17, 48: 17, 80: 19, 89: 19, 49: 19, 75: 39}

def op(code, x, y, ident, args, nxt=0):
    """One instruction: opcode, trigger tile (-1 none), next id, own id, enabled, arguments."""
    b = struct.pack('>bbbHHH', code, x, y, nxt, ident, 1) + b''.join(struct.pack('>H', a & 0xFFFF) for a in args)
    assert len(b) == CODE_LEN[code], (code, len(b))
    return b

def attributes(rows):
    solid = lambda x, y: 0 <= y < len(rows) and 0 <= x < len(rows[0]) and rows[y][x] in '#T'
    out = []
    for y, row in enumerate(rows):
        for x, c in enumerate(row):
            a = {'#': 0x8000, 'H': 1024, 'T': 0x8400}.get(c, 0)
            if not solid(x, y) and solid(x, y + 1):
                # the air above a platform's edge: a hold for the hands
                if not solid(x + 1, y + 1):
                    a |= 64
                if not solid(x - 1, y + 1):
                    a |= 128
            out.append(a)
    return out

def level(number, tileset, scenes):
    """scenes: dicts of origin, start, rows, objects [(type, x, y, flags, group)], overlay, code [bytes]"""
    b = bytes([1, tileset, 42, 42, 128, 0, len(scenes)])
    for s in scenes:
        rows = s['rows']
        b += struct.pack('>hhhhBB', s['origin'][0], s['origin'][1], s['start'][0], s['start'][1], 1, 0)
        b += bytes([0, 0]) + struct.pack('>hhBBHH', 0, 0, 0, 0, len(rows[0]), len(rows))
        b += bytes(({'#': 0, 'H': 1, 'T': 2}.get(c, 255)) for row in rows for c in row)
        b += b''.join(struct.pack('>H', a) for a in attributes(rows))
    groups = ('left', 'centre', 'right')
    for s in scenes:
        b += bytes([sum(1 for o in s['objects'] if o[4] == g) for g in groups] + [s.get('overlay', 0)])
    for s in scenes:
        for g in groups:
            for t, x, y, flags, group in s['objects']:
                if group == g:
                    b += struct.pack('>biib', t, int(x * 4096), int(y * 4096), flags)
    code, starts = b'', []
    for s in scenes:
        starts.append(len(code))
        code += b''.join(s['code'])
    b += struct.pack('>H', len(code)) + b''.join(struct.pack('>H', v) for v in starts) + code
    write('/level%d.dat' % number, b)

def index_of(scenes, scene, i):
    """Global index of object i (in reading order: left, centre, right) of a scene."""
    n = 0
    for s in scenes[:scene]:
        n += len(s['objects']) + s.get('overlay', 0)
    ordered = [o for g in ('left', 'centre', 'right') for o in scenes[scene]['objects'] if o[4] == g]
    return n + ordered.index(scenes[scene]['objects'][i])

def main():
    os.makedirs(OUT, exist_ok=True)
    write('/langs.utf8', struct.pack('>h', 4) + utf('English') + utf('en') + utf('Francais') + utf('fr'))
    write('/text_en.utf8', text_file(EN))
    write('/text_fr.utf8', text_file(FR))
    font('/PROPORTIONAL_PLAIN_LARGE', 0x000000FF)
    font('/PROPORTIONAL_NUMBERS_LARGE', 0xFFFF00FF)
    # logos and menu pictures
    write('/tom.png', boxed(120, 60, 0x2060C0FF, 0x000000FF))
    write('/iplay.png', boxed(120, 60, 0xC02020FF, 0x000000FF))
    write('/licensor.png', boxed(160, 80, 0x606060FF, 0x000000FF))
    write('/splash.png', boxed(240, 110, 0x8B0000FF, 0xFFD700FF))
    write('/menuBack.png', boxed(240, 160, 0x303848FF, 0x101010FF))
    # front end: box corners 0-3, cursor 4-5, level medal 8
    corner = (4, 4, 0, 0, 0x000000FF, 0)
    pack('/frontend.uspac', '/frontend.png',
         [corner, (4, 4, -4, 0, 0x000000FF, 0), (4, 4, 0, -4, 0x000000FF, 0), (4, 4, -4, -4, 0x000000FF, 0),
          (8, 8, -10, -4, 0xE00000FF, 0), (8, 8, -10, -4, 0xFF8000FF, 0), (1, 1, 0, 0, None, 0), (1, 1, 0, 0, None, 0),
          (10, 10, -5, -12, 0xFFD700FF, 0)],
         [[(4, 300), (5, 300)]])
    # HUD: caps 0/1, energy segment 2, combo segment 3, target marker 4-8, combo caps 9-11
    marker = lambda c: (16, 16, -8, -16, c, 0)
    pack('/HUD.uspac', '/HUD.png',
         [(6, 10, 0, 0, 0x404040FF, 0), (10, 12, 0, 0, 0xD02020FF, 0), (4, 8, 0, 0, None, 0), (4, 6, 0, 0, 0xFFD000FF, 0),
          marker(0xC00000C0), marker(0xE00000C0), marker(0xFF2000C0), marker(0xFF4000C0), marker(0xFF8000C0),
          (2, 6, 0, 0, 0xFFD000FF, 0), (4, 6, 0, 0, 0x404040FF, 0), (4, 6, 0, 0, 0x404040FF, 0)],
         [[(4, 150), (5, 150), (6, 150), (7, 150), (8, 150)]])
    pack('/Bullet.uspac', '/Bullet.png',
         [(4, 4, -2, -2, 0xFFFF00FF, 0)] + [(4 + 2 * i, 4 + 2 * i, -2 - i, -2 - i, 0xFFA000FF, 0) for i in range(4)]
         + [(6, 6, -3, -3, 0x404040FF, 0)] + [(12 + 4 * i, 12 + 4 * i, -6 - 2 * i, -6 - 2 * i, 0xFF6000A0, 0) for i in range(6)],
         [two(0), [(6 + i, 80) for i in range(6)]])
    pack('/target.uspac', '/target.png',
         [(6, 6, 0, 0, 0xFF0000FF, 0), (6, 6, -6, 0, 0xFF0000FF, 0), (6, 6, 0, -6, 0xFF0000FF, 0), (6, 6, -6, -6, 0xFF0000FF, 0),
          (20, 20, -10, -10, 0xFF000080, 0), (20, 20, -10, -10, 0xFFFF0080, 0)], [two(4)])
    # the hero: 131 frames, 73 sequences of 4 steps; left-facing, crouched and hanging poses differ
    left = {1, 3, 5, 7, 8, 15, 17, 18, 20, 23, 25, 27, 29, 33, 35, 37, 39, 43, 44, 52, 54, 56, 61, 62, 65, 66, 68, 70, 72}
    low = {8, 14, 24, 25, 59, 60, 61, 62}
    hero = 0x1E90FFFF
    frames = [(26, 46, -13, -60, hero, 1), (26, 46, -13, -60, hero, -1), (26, 23, -13, -37, hero, 1), (26, 23, -13, -37, hero, -1)]
    frames += [frames[0]] * 127
    frames[98], frames[101] = frames[2], frames[3]
    frames[66], frames[105], frames[82], frames[111] = frames[0], frames[0], frames[1], frames[1]
    pack('/Wesley.uspac', '/Wesley.png',
         frames, [[((2 if s in low else 0) + (1 if s in left else 0), 100)] * 4 for s in range(73)],
         [('/shadow.png', flat(24, 6, 0x00000060))])
    character('/Butcher.uspac', '/Butcher.png', 0x8B4513FF, 11, {1, 3, 8, 10}, dead={6})
    character('/Henchman.uspac', '/Henchman.png', 0x2E8B57FF, 21, {1, 3, 5, 7, 12, 13, 14, 16, 18, 20}, dead={6, 7})
    character('/Cross.uspac', '/Cross.png', 0x800080FF, 13, {1, 3, 6, 10})
    character('/Fox.uspac', '/Fox.png', 0xC71585FF, 4, {1, 3})
    character('/Sloan.uspac', '/Sloan.png', 0x708090FF, 8, {1, 3, 5})
    character('/RDD.uspac', '/RDD.png', 0xB22222FF, 2, set())
    # object packs: 40 frames, 30 sequences; abattoir door: closed 4, open 5
    def objects(name, images, colour, seqs=None, extra=()):
        frames = [(30, 40, -15, -40, colour, 0)] * 40
        frames[4] = (34, 52, -17, -52, 0x5C4033FF, 0)
        frames[5] = (34, 52, -17, -52, 0x000000FF, 0)
        frames[25] = (40, 40, -20, -40, 0xFF6000C0, 0)
        sequences = [two(0) for _ in range(30)]
        for s, steps in (seqs or {}).items():
            sequences[s] = steps
        pack(name, images, frames, sequences, extra)
    rat = {0: two(6), 1: two(6), 2: [(25, 150), (25, 150)], 3: two(6), 4: two(6), 25: [(25, 150)] * 3}
    objects('/Animated_Objects.uspac', '/Animated_Objects.png', 0x999999FF, rat)
    objects('/abattoirObjects.uspac', '/abattoirObjects.png,/SharedObjects.png', 0xA0522DFF,
            {0: [(4, 100), (5, 100)]}, [('/SharedObjects.png', flat(8, 8, 0x777777FF))])
    objects('/zip_45.uspac', '/zip_45.png', 0xAAAAAAFF)
    objects('/chicagoObjects.uspac', '/chicagoObjects.png,/Train_Vent.png,/Bob_Flakes.png', 0x4682B4FF, {0: [(4, 100), (5, 100)]},
            [('/Train_Vent.png', flat(8, 8, 0x555555FF)), ('/Bob_Flakes.png', flat(8, 8, 0xDDDDDDFF))])
    objects('/euroObjects.uspac', '/euroObjects.png,/SharedObjects.png,/Train_Vent.png,/Roberto_Flakes.png', 0x6B8E23FF,
            {0: [(4, 100), (5, 100)]}, [('/Roberto_Flakes.png', flat(8, 8, 0xEEEEEEFF))])
    objects('/Car.uspac', '/Car.png', 0x222222FF)
    # tile sets: 0 wall, 1 ladder, 2 ladder top
    for i, (path, colour) in enumerate(zip(['/abattoir_wall_test.png', '/overlays2.png', '/chic_tileset.png',
                                             '/euro_tileset.png', '/euro_overlay2.png', '/chic_overlays2.png'],
                                            [0x6E6E6EFF, 0x505050FF, 0x7A6A5AFF, 0x5A6A7AFF, 0x505050FF, 0x505050FF])):
        def tile(x, y, c=colour):
            t = x // 42
            if t == 0:
                return 0x202020FF if x % 42 in (0, 41) or y in (0, 41) else c
            if t == 1:
                return 0xC08040FF if x % 42 in (8, 9, 32, 33) or y % 10 < 2 else 0
            return 0xC08040FF if y < 6 else 0xC08040FF if x % 42 in (8, 9, 32, 33) else 0
        write(path, png(126, 42, tile))
    # silent sounds
    midi = b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', 4) + b'\x00\xff\x2f\x00'
    amr = b'#!AMR\n' + b'\x7c' * 25
    for name in ('menu', 'shot', 'muzak', 'slash'):
        write('/%s.mid' % name, midi)
    for name in ('btime', 'btimerev', 'lift', 'explosion', 'switch', 'fall', 'electrical', 'squeak'):
        write('/%s.amr' % name, amr)
    levels()

def room(width, height, features=()):
    """A scene: walls round it, a floor, and features (x, y, text) drawn into it."""
    rows = [['#'] + ['.'] * (width - 2) + ['#'] for _ in range(height - 1)] + [['#'] * width]
    rows[0] = ['#'] * width
    for x, y, text in features:
        for i, c in enumerate(text):
            rows[y][x + i] = c
    return [''.join(r) for r in rows]

def levels():
    tilesets = [0, 0, 0, 3, 3, 3, 4, 4, 4]
    for n in range(1, 10):
        # scene 0: start, two-high walls to climb, a ladder to a ledge, a henchman, a door down to scene 1;
        # the henchman stands at the second wall, where bullet time's run ends, so the hero never passes him
        rows0 = room(18, 9, [(6, 6, '#'), (6, 7, '#'), (10, 3, 'T####'), (10, 4, 'H'), (10, 5, 'H'), (10, 6, 'H'),
                             (10, 7, 'H'), (15, 6, '#'), (15, 7, '#')])
        henchman0, door0 = (19, 14.5, 8, 0, 'left'), (3, 16.5, 8, 0, 'centre')
        scene0 = {'origin': (0, 0), 'start': (2, 7), 'rows': rows0, 'overlay': 1, 'objects': [henchman0, door0]}
        # scene 1, below: the arrival door, a henchman, the exit door, and the butcher (who earns the chapter's
        # medal) with his two hiding places
        arrival, henchman1, exit1 = (3, 16.5, 8, 0, 'centre'), (19, 8.5, 8, 1, 'left'), (3, 1.5, 8, 0, 'centre')
        objects1 = [arrival, henchman1, exit1,
                    (22, 10.5, 8, 0, 'left'), (24, 4.5, 8, 8, 'centre'), (24, 13.5, 8, 8, 'centre')]
        scene1 = {'origin': (0, 9), 'start': (16, 7), 'rows': room(18, 9, [(5, 6, '####')]), 'overlay': 1,
                  'objects': objects1}
        scenes = [scene0, scene1]
        at = lambda scene, o: index_of(scenes, scene, scenes[scene]['objects'].index(o))
        scene0['code'] = [
            op(11, 2, 7, 1, [6, 3]),                           # key prompt: 6 walks right
            op(22, 8, 7, 2, [at(0, henchman0), 9, 6], nxt=3),  # the henchman becomes target 6
            op(48, -1, -1, 3, [2, 5, 6, 4], nxt=4),            # show him with his digit
            op(86, -1, -1, 4, [1], nxt=5),                     # bullet time on
            op(17, -1, -1, 5, [at(0, henchman0), 0], nxt=6),   # until he is down
            op(86, -1, -1, 6, [0]),                            # bullet time off
            op(18, 16, 7, 7, [at(0, door0), at(1, arrival), 0]),  # the door takes the hero down to scene 1
        ]
        scene1['code'] = [
            op(84, 13, 7, 9, [at(1, exit1), 0, 0], nxt=10),   # an inset view shows the exit door
            op(78, -1, -1, 10, [2500, 11]),                    # for a while,
            op(85, -1, -1, 11, [0]),                           # then it slides away
            op(18, 1, 7, 8, [at(1, exit1), 0xFFFF, 0])]        # the exit door ends the chapter
        level(n, tilesets[n - 1], scenes)

if __name__ == '__main__':
    main()
