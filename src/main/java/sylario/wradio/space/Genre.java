/*
 * Builds the fixed catalogue of station genres. makeGenres returns a map from a short key such as
 * "rap" or "jazz_funk" to a Genre. Each Genre holds an internal name of the form "all_…", a
 * display title and an ordered list of search tags. Every tag list starts with the localized
 * all_tags string, so index 0 is always the catch-all entry and the real tags follow it. Titles
 * and that first entry are read from the Context's resources when the method runs, so a map built
 * before a locale change keeps the old text.
 */
package sylario.wradio.space;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import sylario.wradio.R;

/**
 * Plain holder. name is the internal identifier and differs from the map key: key "rap" holds name
 * "all_rap". title is the text shown to the user, and sub is the tag list in display order.
 */
public class Genre {
    public String name;
    public String title;
    /**
     * The list is stored by reference, so changes made through sub are seen by anyone holding this
     * Genre.
     */
    public ArrayList<String> sub;
    public Genre(String name,String title,ArrayList<String> sub) {
        this.name = name;
        this.title = title;
        this.sub = sub;
    }

    /**
     * Returns a new HashMap with 13 entries on every call. Iterating a HashMap gives no fixed
     * genre order, so any ordered display has to pick or sort keys itself. The keys are the short
     * names passed to put, not Genre.name.
     */
    public static HashMap<String,Genre> makeGenres(Context ctx) {
        HashMap<String,Genre> list = new HashMap<>();
        // sub and genre are reused as scratch variables. Each block first assigns sub a fresh
        // ArrayList, which keeps every Genre's tag list separate. Dropping one of those
        // reassignments would make two genres share and grow the same list.
        ArrayList<String> sub;
        Genre genre;
        //RAP
        sub = new ArrayList<>();
        // Index 0 of each list is the all_tags resource string, the entry that stands for the
        // whole genre rather than one tag. The same call opens every block below.
        sub.add(ctx.getResources().getString(R.string.all_tags));
        sub.add("hip-hop");
        sub.add("rap");       
        // The rap title is the literal "Rap", the only title not loaded from resources, so it does
        // not follow the device language.
        genre = new Genre("all_rap","Rap",sub);
        list.put("rap",genre);
        //JAZZ-FUNK
        sub = new ArrayList<>();
        sub.add(ctx.getResources().getString(R.string.all_tags));
        sub.add("acid jazz");
        sub.add("bepop");
        sub.add("classic jazz");
        sub.add("funk");
        sub.add("jazz");
        sub.add("latin jazz");
        sub.add("smooth jazz");
        sub.add("soul");
        sub.add("swing");
        sub.add("big band");       
        // Jazz-funk puts jazz styles together with funk, soul, swing and big band under the single
        // key "jazz_funk".
        genre = new Genre("all_jazz_funk", ctx.getResources().getString(R.string.st_jazzfunk), sub);
        list.put("jazz_funk",genre);
        //ARTIST
        sub = new ArrayList<>();
        sub.add(ctx.getResources().getString(R.string.all_tags));
        // The artist genre's tags are performer names rather than musical styles.
        sub.add("beatles");
        sub.add("bob marley");
        sub.add("celine dion");
        sub.add("depeche mode");
        sub.add("frank sinatra");
        sub.add("led zeppelin");
        sub.add("michael jackson");
        sub.add("pink floyd");
        sub.add("beyonce");
        sub.add("adele");
        sub.add("aldan cruz");
        sub.add("beyonce");
        sub.add("coldplay");
        sub.add("david bowie");
        sub.add("johnny hallyday");
        sub.add("okean elzy");
       
        genre = new Genre("all_artist", ctx.getResources().getString(R.string.st_artist), sub);
        list.put("artist",genre);
        //CLASSIC
        sub = new ArrayList<>();
        sub.add(ctx.getResources().getString(R.string.all_tags));
        // Tags mix composers, periods such as "early baroque" and forms such as "opera". They keep
        // the order in which they are added and are not sorted.
        sub.add("bach");
        sub.add("baroque");
        sub.add("beethoven");
        sub.add("bolero");
        sub.add("classic");
        sub.add("mozart");
        sub.add("opera");
        sub.add("symphonic");
        sub.add("sibelius");
        sub.add("alessandro scarlatti");
        sub.add("boccherini");
        sub.add("brahms");
        sub.add("cherubini");
        sub.add("choir");
        sub.add("corelli");
        sub.add("couperin");
        sub.add("debussy");
        sub.add("delius");
        sub.add("domenico scarlatti");
        sub.add("early baroque");
        sub.add("gregorian chant");
        sub.add("late baroque");
        sub.add("madrigals");
        sub.add("mendelssohn");
        sub.add("puccini");
        sub.add("satie");
        sub.add("schubert");
        sub.add("schumann");
        sub.add("sibelius");
        sub.add("strauss");
        sub.add("tchaikovsky");
       
        genre = new Genre("all_classic", ctx.getResources().getString(R.string.st_classic), sub);
        list.put("classic",genre);
        //LITE
        sub = new ArrayList<>();
        sub.add(ctx.getResources().getString(R.string.all_tags));
        // Lite collects calm background styles such as ambient, lounge, relax and zen.
        sub.add("ambient");
        sub.add("chill-out");
        sub.add("easy listening");
        sub.add("instrumental");
        sub.add("lounge");
        sub.add("love songs");
        sub.add("new age");
        sub.add("relax");
        sub.add("meditation");       
        sub.add("acoustic");
        sub.add("chill-house");
        sub.add("meditation");
        sub.add("zen");
       
        genre = new Genre("all_lite", ctx.getResources().getString(R.string.st_lite), sub);
        list.put("lite",genre);
        //COUNTRY-FOLK
        sub = new ArrayList<>();
        sub.add(ctx.getResources().getString(R.string.all_tags));
        // Despite the key "country", these tags are nationalities, languages and regions such as
        // "arabic" or "tamil", not the country music style. That style tag sits in the rock list.
        sub.add("arabic");
        sub.add("brazilian");
        sub.add("croatian");
        sub.add("italian");
        sub.add("mexican");
        sub.add("polish");
        sub.add("russian");
        sub.add("sertaneja");
        sub.add("punjabi");       
        sub.add("afgan");
        sub.add("african");
        sub.add("albanian");
        sub.add("american");
        sub.add("amharic");
        sub.add("armenian");
        sub.add("asian");
        sub.add("balcan");
        sub.add("bangladeshi");
        sub.add("bengali");
        sub.add("bhakti");
        sub.add("bolivian");
        sub.add("bosnian");
        sub.add("british");
        sub.add("cantonese");
        sub.add("catalan");
        sub.add("caucasian");
        sub.add("chinese");
        sub.add("ecuadorian");
        sub.add("filipino");
        sub.add("french");
        sub.add("german");
        sub.add("greek");
        sub.add("gujarati");
        sub.add("guyanese");
        sub.add("haitian");
        sub.add("hawaiian");
        sub.add("indian");
        sub.add("iranian");
        sub.add("irish");
        sub.add("japanese");
        sub.add("jewish");
        sub.add("kannada");
        sub.add("kashmiri");
        sub.add("korean");
        sub.add("malayalam");
        sub.add("mappila");
        sub.add("nepali");
        sub.add("persian");
        sub.add("portuguese");
        sub.add("punjabi");
        sub.add("serbian");
        sub.add("swiss");
        sub.add("tamil");
        sub.add("turkish");
        sub.add("vietnamese");
       
        genre = new Genre("all_country", ctx.getResources().getString(R.string.st_country), sub);
        list.put("country",genre);
        //POP-SOUND
        sub = new ArrayList<>();
        sub.add(ctx.getResources().getString(R.string.all_tags));
        // Pop takes the recent decade labels "80s", "90s", "00s" and "10s"; the decades from "20s"
        // to "70s" live under retro instead.
        sub.add("00s");
        sub.add("80s");
        sub.add("90s");
        sub.add("adult contemporary");
        sub.add("disco");
        sub.add("hits");
        sub.add("pop");
        sub.add("r'n'b");
        sub.add("k-pop");
        sub.add("10s");
        sub.add("afropop");
        sub.add("arabic-pop");
        sub.add("c-pop");
        sub.add("cover");
        sub.add("dance pop");
        sub.add("dancehall");
        sub.add("desi-pop");
        sub.add("eclectic");
        sub.add("j-pop");
        sub.add("k-pop");
        sub.add("soft pop");
       
        genre = new Genre("all_pop", ctx.getResources().getString(R.string.st_pop), sub);
        list.put("pop",genre);
        //TALK
        sub = new ArrayList<>();
        sub.add(ctx.getResources().getString(R.string.all_tags));
        // Talk covers spoken-word topics such as news, sports, politics and weather.
        sub.add("business");
        sub.add("culture");
        sub.add("education");
        sub.add("football");
        sub.add("news");
        sub.add("politics");
        sub.add("sports");
        sub.add("talk");
        sub.add("weather");
        sub.add("baseball");
       
        genre = new Genre("all_talk", ctx.getResources().getString(R.string.st_talk), sub);
        list.put("talk",genre);
        //RELIGIOUS
        sub = new ArrayList<>();
        sub.add(ctx.getResources().getString(R.string.all_tags));
        // The key here is the shortened "relig", matching the name "all_relig" and the resource
        // st_relig.
        sub.add("christian");
        sub.add("christian contemporary");
        sub.add("christian rock");
        sub.add("gospel");
        sub.add("hindu");
        sub.add("islamic");
        sub.add("judaism");
        sub.add("mantra");       
        sub.add("spiritual");
        sub.add("buddhist");
        sub.add("christian pop");
        sub.add("gurbani");
        sub.add("kirtan");

       
        genre = new Genre("all_relig",ctx.getResources().getString(R.string.st_relig), sub);
        list.put("relig",genre);
        //RETRO
        sub = new ArrayList<>();
        sub.add(ctx.getResources().getString(R.string.all_tags));
        // Retro tags are the decades from "20s" through "70s", plus "oldies" and "retro".
        sub.add("20s");
        sub.add("30s");
        sub.add("40s");
        sub.add("50s");
        sub.add("60s");
        sub.add("70s");
        sub.add("oldies");
        sub.add("retro");
       
        genre = new Genre("all_retro", ctx.getResources().getString(R.string.st_retro), sub);
        list.put("retro",genre);
        //ROCK
        sub = new ArrayList<>();
        sub.add(ctx.getResources().getString(R.string.all_tags));
        // Rock is the largest list. After the rock and metal styles it also takes folk, country,
        // latin and other regional styles, so this genre reaches well beyond rock music.
        sub.add("alternative");
        sub.add("alternative rock");
        sub.add("blues");
        sub.add("classic rock");
        sub.add("hard rock");
        sub.add("heavy metal");
        sub.add("indie");
        sub.add("metal");
        sub.add("rock'n'roll");       
        sub.add("active rock");
        sub.add("alternative metal");
        sub.add("aor");
        sub.add("black metal");
        sub.add("britpop");
        sub.add("dance rock");
        sub.add("death metal");
        sub.add("deathcore");
        sub.add("doom");
        sub.add("electro rock");
        sub.add("folk rock");
        sub.add("funk rock");
        sub.add("gothic");
        sub.add("grunge");
        sub.add("indie rock");
        sub.add("mathcore");
        sub.add("metalcore");
        sub.add("new wave");
        sub.add("nu metal");
        sub.add("power metal");
        sub.add("progressive metal");
        sub.add("progressive rock");
        sub.add("punk");
        sub.add("rock'n'roll");
        sub.add("rockabilly");
        sub.add("soft rock");
        sub.add("Фолк музыка");
        sub.add("balada");
        sub.add("country");
        sub.add("folk");
        sub.add("grupera");
        sub.add("latin");
        sub.add("merengue");
        sub.add("reggae");
        sub.add("salsa");
        sub.add("flamenco");
        sub.add("bachata");
        sub.add("banda");
        sub.add("bard");
        sub.add("bhangra"); 
        sub.add("bluegrass");
        sub.add("bollywood");
        sub.add("bongo");
        sub.add("bossa nova"); 
        sub.add("caribbean");
        sub.add("celtic");
        sub.add("chanson");
        sub.add("charanga");
        sub.add("chutney");
        sub.add("country folk");
        sub.add("country rock");
        sub.add("cumbia");
        sub.add("desi");
        sub.add("ethnic");
        sub.add("flamenco");
        sub.add("ghazal");
        sub.add("kizomba");
        sub.add("klezmer");
        sub.add("manipuri");
        sub.add("milonga");
        sub.add("polka");
        sub.add("ranchera");
        sub.add("roots");
        sub.add("tango");
        sub.add("tejano");
        sub.add("zouk");
       
        genre = new Genre("all_rock", ctx.getResources().getString(R.string.st_rock), sub);
        list.put("rock",genre);
        //ELECTRO
        sub = new ArrayList<>();
        sub.add(ctx.getResources().getString(R.string.all_tags));
        // Electro holds club and electronic dance styles, from house and techno through trance and
        // dubstep to reggaeton.
        sub.add("club");
        sub.add("dance");
        sub.add("deep house");
        sub.add("electronic");
        sub.add("house");
        sub.add("techno");
        sub.add("progressive house");       
        sub.add("acid");
        sub.add("afro beat");
        sub.add("breakbeat");
        sub.add("deep electronic");
        sub.add("dj");
        sub.add("downtempo");
        sub.add("drum'n'bass");
        sub.add("dub techno");
        sub.add("dubstep");
        sub.add("electro house");
        sub.add("electro trance");
        sub.add("garage");
        sub.add("hardstep");
        sub.add("jungle");
        sub.add("mash-up");
        sub.add("melodic trance");
        sub.add("nu disco");
        sub.add("progressive house");
        sub.add("progressive trance");
        sub.add("psy trance");
        sub.add("reggaeton");
       
        genre = new Genre("all_electro", ctx.getResources().getString(R.string.st_electro), sub);
        list.put("electro",genre);
        //OTHER
        sub = new ArrayList<>();
        sub.add(ctx.getResources().getString(R.string.all_tags));
        // Other gathers what the genres above do not cover, such as anime, comedy, amateur radio
        // and games music.
        sub.add("anime");
        sub.add("children");
        sub.add("christmas");
        sub.add("comedy");
        sub.add("community");
        sub.add("emergency");
        sub.add("entertainment");
        sub.add("lifestyle");
        sub.add("drama");
        sub.add("air traffic");
        sub.add("amateur radio");
        sub.add("astrology");
        sub.add("covers");
        sub.add("drama");
        sub.add("games music");
        sub.add("lgbt");
       
        genre = new Genre("all_other", ctx.getResources().getString(R.string.st_other), sub);
        list.put("other",genre);

        // The map is returned without copying, so the caller owns it and the tag lists inside it.
        return list;
    }
}
