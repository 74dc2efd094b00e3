-- Stand-in: the sample dictionary that the data server stand-in (DataServer) builds into dict.db
-- with the sqlite3 command and serves. English -> French is direction 1, French -> English 2.
-- The tables and columns are the ones DictionaryDatabase reads; user_version is the dbversion.
PRAGMA user_version = 1;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE structure (_id INTEGER PRIMARY KEY, parentid INTEGER, casename TEXT, name TEXT, id INTEGER, siteid TEXT, ordernum INTEGER);
CREATE TABLE dictionary (_id INTEGER PRIMARY KEY, word TEXT, caseword TEXT, descrblob BLOB, parentid INTEGER, direction INTEGER, siteid TEXT, ordernum INTEGER);
CREATE TABLE words (_id INTEGER PRIMARY KEY, word TEXT UNIQUE);
CREATE TABLE wordsindex (_id INTEGER PRIMARY KEY, wordid INTEGER, articleid INTEGER);
CREATE TABLE structwords (_id INTEGER PRIMARY KEY, word TEXT UNIQUE);
CREATE TABLE structwordsindex (_id INTEGER PRIMARY KEY, wordid INTEGER, structid INTEGER);

-- One root (parentid 0), a case for each direction and one for phrases under each.
INSERT INTO structure VALUES
(1, 0, 'Dictionary', 'dictionary', 1, '1', 0),
(2, 1, 'English – French', 'englishfrench', 2, '2', 1),
(3, 1, 'Français – anglais', 'francaisanglais', 3, '3', 2),
(4, 2, 'Everyday phrases', 'everydayphrases', 4, '4', 0),
(5, 3, 'Expressions courantes', 'expressionscourantes', 5, '5', 0);

-- One row per article: _id, direction, parentid (its case), caseword, word (the headword as
-- normalizeWord gives it: lower case, no accents, letters and digits only), the words it is found
-- by (each word of the headword and of its translations <m>, normalized the same way) and the
-- article's HTML (<sp> part of speech, <m> translation, <ex> example, <tr> its translation,
-- <syn> synonyms, numbered senses "1. ").
CREATE TEMP TABLE sample (id INTEGER, direction INTEGER, parentid INTEGER, caseword TEXT, word TEXT, keys TEXT, descr TEXT);
INSERT INTO sample VALUES
(1, 1, 2, 'apple', 'apple', 'apple pomme', '<sp>noun</sp><m>pomme</m><ex>an apple a day</ex><tr>une pomme par jour</tr>'),
(2, 1, 2, 'book', 'book', 'book livre bouquin reserver', '<sp>noun</sp>1. <m>livre</m> <m>bouquin</m><ex>a book about the sea</ex><tr>un livre sur la mer</tr><sp>verb</sp>2. <m>réserver</m><ex>to book a table</ex><tr>réserver une table</tr>'),
(3, 1, 2, 'bread', 'bread', 'bread pain', '<sp>noun</sp><m>pain</m><ex>a loaf of bread</ex><tr>une miche de pain</tr>'),
(4, 1, 2, 'car', 'car', 'car voiture automobile', '<sp>noun</sp><m>voiture</m> <m>automobile</m><syn>automobile, motorcar</syn>'),
(5, 1, 2, 'cat', 'cat', 'cat chat chatte', '<sp>noun</sp><m>chat</m> <m>chatte</m>'),
(6, 1, 2, 'cheese', 'cheese', 'cheese fromage', '<sp>noun</sp><m>fromage</m><ex>goat cheese</ex><tr>fromage de chèvre</tr>'),
(7, 1, 2, 'child', 'child', 'child enfant', '<sp>noun</sp><m>enfant</m><syn>kid</syn>'),
(8, 1, 2, 'city', 'city', 'city ville cite', '<sp>noun</sp>1. <m>ville</m><ex>a big city</ex><tr>une grande ville</tr>2. <m>cité</m>'),
(9, 1, 2, 'coffee', 'coffee', 'coffee cafe cafeier', '<sp>noun</sp>1. <m>café</m><ex>a cup of coffee</ex><tr>une tasse de café</tr>2. <m>caféier</m>'),
(10, 1, 2, 'day', 'day', 'day jour journee', '<sp>noun</sp>1. <m>jour</m>2. <m>journée</m><ex>all day long</ex><tr>toute la journée</tr>'),
(11, 1, 2, 'dog', 'dog', 'dog chien chienne', '<sp>noun</sp><m>chien</m> <m>chienne</m>'),
(12, 1, 2, 'door', 'door', 'door porte', '<sp>noun</sp><m>porte</m><ex>to knock at the door</ex><tr>frapper à la porte</tr>'),
(13, 1, 2, 'eat', 'eat', 'eat manger', '<sp>verb</sp><m>manger</m><ex>to eat an apple</ex><tr>manger une pomme</tr>'),
(14, 1, 2, 'friend', 'friend', 'friend ami amie', '<sp>noun</sp><m>ami</m> <m>amie</m><syn>companion, pal</syn>'),
(15, 1, 2, 'garden', 'garden', 'garden jardin', '<sp>noun</sp><m>jardin</m><ex>a vegetable garden</ex><tr>un jardin potager</tr>'),
(16, 1, 2, 'happy', 'happy', 'happy heureux content', '<sp>adjective</sp><m>heureux</m> <m>content</m><ex>happy birthday!</ex><tr>joyeux anniversaire !</tr>'),
(17, 1, 2, 'house', 'house', 'house maison domicile foyer', '<sp>noun</sp>1. <m>maison</m> <m>domicile</m><ex>a house by the sea</ex><tr>une maison au bord de la mer</tr>2. <m>foyer</m><syn>home, dwelling</syn>'),
(18, 1, 2, 'key', 'key', 'key cle clef touche', '<sp>noun</sp>1. <m>clé</m> <m>clef</m>2. <m>touche</m><ex>a piano key</ex><tr>une touche de piano</tr>'),
(19, 1, 2, 'learn', 'learn', 'learn apprendre', '<sp>verb</sp><m>apprendre</m><ex>to learn French</ex><tr>apprendre le français</tr>'),
(20, 1, 2, 'letter', 'letter', 'letter lettre', '<sp>noun</sp><m>lettre</m><ex>a letter from a friend</ex><tr>une lettre d''un ami</tr>'),
(21, 1, 2, 'morning', 'morning', 'morning matin matinee', '<sp>noun</sp><m>matin</m> <m>matinée</m>'),
(22, 1, 2, 'night', 'night', 'night nuit', '<sp>noun</sp><m>nuit</m><ex>good night</ex><tr>bonne nuit</tr>'),
(23, 1, 2, 'school', 'school', 'school ecole', '<sp>noun</sp><m>école</m><ex>to go to school</ex><tr>aller à l''école</tr>'),
(24, 1, 2, 'sea', 'sea', 'sea mer', '<sp>noun</sp><m>mer</m><syn>ocean</syn>'),
(25, 1, 2, 'speak', 'speak', 'speak parler', '<sp>verb</sp><m>parler</m><ex>do you speak English?</ex><tr>parlez-vous anglais ?</tr>'),
(26, 1, 2, 'street', 'street', 'street rue', '<sp>noun</sp><m>rue</m>'),
(27, 1, 2, 'summer', 'summer', 'summer ete', '<sp>noun</sp><m>été</m><ex>in summer</ex><tr>en été</tr>'),
(28, 1, 2, 'sun', 'sun', 'sun soleil', '<sp>noun</sp><m>soleil</m>'),
(29, 1, 2, 'table', 'table', 'table tableau', '<sp>noun</sp>1. <m>table</m>2. <m>tableau</m><ex>a table of contents</ex><tr>une table des matières</tr>'),
(30, 1, 2, 'tea', 'tea', 'tea the', '<sp>noun</sp><m>thé</m><ex>tea with milk</ex><tr>thé au lait</tr>'),
(31, 1, 2, 'tree', 'tree', 'tree arbre', '<sp>noun</sp><m>arbre</m>'),
(32, 1, 2, 'water', 'water', 'water eau arroser', '<sp>noun</sp>1. <m>eau</m><ex>a glass of water</ex><tr>un verre d''eau</tr><sp>verb</sp>2. <m>arroser</m>'),
(33, 1, 2, 'window', 'window', 'window fenetre', '<sp>noun</sp><m>fenêtre</m>'),
(34, 1, 2, 'winter', 'winter', 'winter hiver', '<sp>noun</sp><m>hiver</m>'),
(35, 1, 2, 'work', 'work', 'work travail boulot travailler', '<sp>noun</sp>1. <m>travail</m> <m>boulot</m><sp>verb</sp>2. <m>travailler</m>'),
(36, 1, 2, 'year', 'year', 'year an annee', '<sp>noun</sp><m>an</m> <m>année</m><ex>Happy New Year!</ex><tr>Bonne année !</tr>'),
(37, 1, 4, 'good morning', 'goodmorning', 'good morning bonjour', '<sp>phrase</sp><m>bonjour</m>'),
(38, 1, 4, 'thank you', 'thankyou', 'thank you merci', '<sp>phrase</sp><m>merci</m><ex>thank you very much</ex><tr>merci beaucoup</tr>'),
(39, 1, 2, 'ice cream', 'icecream', 'ice cream glace creme glacee', '<sp>noun</sp><m>glace</m> <m>crème glacée</m>'),
(40, 1, 2, 'post office', 'postoffice', 'post office bureau de poste la', '<sp>noun</sp><m>bureau de poste</m> <m>la poste</m>'),
(41, 2, 3, 'abricot', 'abricot', 'abricot apricot', '<sp>nom masculin</sp><m>apricot</m>'),
(42, 2, 3, 'ami', 'ami', 'ami friend', '<sp>nom masculin</sp><m>friend</m><ex>un ami d''enfance</ex><tr>a childhood friend</tr>'),
(43, 2, 3, 'arbre', 'arbre', 'arbre tree', '<sp>nom masculin</sp><m>tree</m><ex>un arbre fruitier</ex><tr>a fruit tree</tr>'),
(44, 2, 3, 'bateau', 'bateau', 'bateau boat ship', '<sp>nom masculin</sp><m>boat</m> <m>ship</m>'),
(45, 2, 3, 'bibliothèque', 'bibliotheque', 'bibliotheque library bookcase', '<sp>nom féminin</sp>1. <m>library</m>2. <m>bookcase</m>'),
(46, 2, 3, 'café', 'cafe', 'cafe coffee shop', '<sp>nom masculin</sp>1. <m>coffee</m><ex>un café noir</ex><tr>a black coffee</tr>2. <m>café</m> <m>coffee shop</m>'),
(47, 2, 3, 'château', 'chateau', 'chateau castle palace', '<sp>nom masculin</sp><m>castle</m> <m>palace</m>'),
(48, 2, 3, 'chaise', 'chaise', 'chaise chair', '<sp>nom féminin</sp><m>chair</m>'),
(49, 2, 3, 'chemin', 'chemin', 'chemin path way', '<sp>nom masculin</sp><m>path</m> <m>way</m><ex>demander son chemin</ex><tr>to ask the way</tr>'),
(50, 2, 3, 'ciel', 'ciel', 'ciel sky heaven', '<sp>nom masculin</sp><m>sky</m> <m>heaven</m>'),
(51, 2, 3, 'cœur', 'cœur', 'cœur heart', '<sp>nom masculin</sp><m>heart</m><ex>apprendre par cœur</ex><tr>to learn by heart</tr>'),
(52, 2, 3, 'déjeuner', 'dejeuner', 'dejeuner lunch to have', '<sp>nom masculin</sp>1. <m>lunch</m><sp>verbe</sp>2. <m>to have lunch</m>'),
(53, 2, 3, 'école', 'ecole', 'ecole school', '<sp>nom féminin</sp><m>school</m>'),
(54, 2, 3, 'élève', 'eleve', 'eleve pupil student', '<sp>nom</sp><m>pupil</m> <m>student</m>'),
(55, 2, 3, 'enfant', 'enfant', 'enfant child kid', '<sp>nom</sp><m>child</m> <m>kid</m>'),
(56, 2, 3, 'été', 'ete', 'ete summer been', '<sp>nom masculin</sp>1. <m>summer</m><ex>en été</ex><tr>in summer</tr><sp>participe passé de être</sp>2. <m>been</m>'),
(57, 2, 3, 'fenêtre', 'fenetre', 'fenetre window', '<sp>nom féminin</sp><m>window</m>'),
(58, 2, 3, 'fleur', 'fleur', 'fleur flower', '<sp>nom féminin</sp><m>flower</m><ex>un bouquet de fleurs</ex><tr>a bunch of flowers</tr>'),
(59, 2, 3, 'forêt', 'foret', 'foret forest woods', '<sp>nom féminin</sp><m>forest</m> <m>woods</m>'),
(60, 2, 3, 'fraise', 'fraise', 'fraise strawberry', '<sp>nom féminin</sp><m>strawberry</m>'),
(61, 2, 3, 'frère', 'frere', 'frere brother', '<sp>nom masculin</sp><m>brother</m>'),
(62, 2, 3, 'garçon', 'garcon', 'garcon boy waiter', '<sp>nom masculin</sp>1. <m>boy</m>2. <m>waiter</m>'),
(63, 2, 3, 'gâteau', 'gateau', 'gateau cake', '<sp>nom masculin</sp><m>cake</m><ex>un gâteau au chocolat</ex><tr>a chocolate cake</tr>'),
(64, 2, 3, 'hôpital', 'hopital', 'hopital hospital', '<sp>nom masculin</sp><m>hospital</m>'),
(65, 2, 3, 'île', 'ile', 'ile island', '<sp>nom féminin</sp><m>island</m>'),
(66, 2, 3, 'jardin', 'jardin', 'jardin garden', '<sp>nom masculin</sp><m>garden</m>'),
(67, 2, 3, 'lait', 'lait', 'lait milk', '<sp>nom masculin</sp><m>milk</m>'),
(68, 2, 3, 'livre', 'livre', 'livre book pound', '<sp>nom masculin</sp>1. <m>book</m><sp>nom féminin</sp>2. <m>pound</m>'),
(69, 2, 3, 'maison', 'maison', 'maison house home', '<sp>nom féminin</sp><m>house</m> <m>home</m><ex>à la maison</ex><tr>at home</tr>'),
(70, 2, 3, 'mer', 'mer', 'mer sea', '<sp>nom féminin</sp><m>sea</m><ex>au bord de la mer</ex><tr>at the seaside</tr>'),
(71, 2, 3, 'neige', 'neige', 'neige snow', '<sp>nom féminin</sp><m>snow</m>'),
(72, 2, 3, 'Noël', 'noel', 'noel christmas', '<sp>nom masculin</sp><m>Christmas</m><ex>Joyeux Noël !</ex><tr>Merry Christmas!</tr>'),
(73, 2, 3, 'pain', 'pain', 'pain bread', '<sp>nom masculin</sp><m>bread</m>'),
(74, 2, 3, 'pomme de terre', 'pommedeterre', 'pomme de terre potato', '<sp>nom féminin</sp><m>potato</m>'),
(75, 2, 3, 'rêve', 'reve', 'reve dream', '<sp>nom masculin</sp><m>dream</m>'),
(76, 2, 3, 'soleil', 'soleil', 'soleil sun', '<sp>nom masculin</sp><m>sun</m>'),
(77, 2, 3, 'très', 'tres', 'tres very most', '<sp>adverbe</sp><m>very</m> <m>most</m>'),
(78, 2, 3, 'voiture', 'voiture', 'voiture car', '<sp>nom féminin</sp><m>car</m>'),
(79, 2, 5, 's''il vous plaît', 'silvousplait', 'sil vous plait please', '<sp>locution</sp><m>please</m>'),
(80, 2, 5, 'à bientôt', 'abientot', 'a bientot see you soon', '<sp>locution</sp><m>see you soon</m>');

-- The words the structure cases are found by, normalized as above.
CREATE TEMP TABLE structkeys (id INTEGER, keys TEXT);
INSERT INTO structkeys VALUES (1, 'dictionary'), (2, 'english french'), (3, 'francais anglais'), (4, 'everyday phrases'), (5, 'expressions courantes');

INSERT INTO dictionary SELECT id, word, caseword, CAST(descr AS BLOB), parentid, direction, CAST(1000 + id AS TEXT), 0 FROM sample;

-- Split each list of words at its spaces: one (table, row id, word) a row.
CREATE TEMP TABLE pairs AS WITH RECURSIVE split(t, id, w, rest) AS (
  SELECT 'd', id, '', keys || ' ' FROM sample UNION ALL SELECT 's', id, '', keys || ' ' FROM structkeys
  UNION ALL SELECT t, id, substr(rest, 1, instr(rest, ' ') - 1), substr(rest, instr(rest, ' ') + 1) FROM split WHERE rest <> ''
) SELECT DISTINCT t, id, w FROM split WHERE w <> '';
INSERT INTO words (word) SELECT DISTINCT w FROM pairs WHERE t = 'd' ORDER BY w;
INSERT INTO wordsindex (wordid, articleid) SELECT words._id, pairs.id FROM pairs JOIN words ON words.word = pairs.w WHERE t = 'd' ORDER BY words._id, pairs.id;
INSERT INTO structwords (word) SELECT DISTINCT w FROM pairs WHERE t = 's' ORDER BY w;
INSERT INTO structwordsindex (wordid, structid) SELECT structwords._id, pairs.id FROM pairs JOIN structwords ON structwords.word = pairs.w WHERE t = 's' ORDER BY structwords._id, pairs.id;

CREATE INDEX dictionary_word ON dictionary (word);
CREATE INDEX dictionary_parentid ON dictionary (parentid);
CREATE INDEX structure_parentid ON structure (parentid);
CREATE INDEX wordsindex_wordid ON wordsindex (wordid);
CREATE INDEX structwordsindex_wordid ON structwordsindex (wordid);
