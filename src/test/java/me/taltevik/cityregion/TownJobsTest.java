/*
 * Exercises the /town commands end to end by typing console lines into the Server class and
 * comparing what it prints. start must come first in every test, because it builds the server that
 * type feeds. type hands back and clears everything printed since its last call, so each assertion
 * sees only the output of its own lines. A test may stop and start again over the same folder,
 * which is how saving on disable and loading on enable are checked.
 */
package me.taltevik.cityregion;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of /town, typed as console lines into the stand-in server, which loads the plugin from
 * its plugin.yml.
 */
class TownJobsTest {
    /**
     * JUnit gives each test a new empty folder; the plugin's data folder is its CityRegion
     * subfolder, as file resolves it.
     */
    @TempDir
    File plugins;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    /** Enables the plugin with alice and bob online; gives what enabling printed. */
    private String start() throws Exception {
        // Each start builds a fresh Server over the same folder and buffer, and its constructor
        // already enables the plugin; joined players begin at 0 64 0 in world.
        server = new Server(plugins, getClass().getClassLoader(), new PrintStream(out, true, UTF_8));
        return type("join alice", "join bob");
    }

    private String type(String... lines) throws Exception {
        for (String line : lines) {
            server.line(line);
        }
        String text = out.toString(UTF_8);
        out.reset();
        return text;
    }

    private Path file(String name) {
        return plugins.toPath().resolve("CityRegion").resolve(name);
    }

    @Test
    void enableWritesConfigAndLoadsCitiesYml() throws Exception {
        Files.createDirectories(file(""));
        // No online player has this owner UUID, so info names the owner Unknown; the center 3.5 -2
        // prints as block 3 -2.
        Files.writeString(file("cities.yml"), "cities:\n  Rome:\n    owner: 5f0c6a4e-1f4b-4a4e-9c3e-2b1d7e0a9f11\n"
                + "    center: {world: world, x: 3.5, y: 64, z: -2}\n    radius: 20\n");
        assertTrue(start().contains("[CityRegion] Loaded 1 cities"));
        assertTrue(Files.exists(file("config.yml")));
        assertEquals("[alice] Town Rome: owner Unknown, center 3 -2, radius 20, members 0\n",
                type("as alice town info rome"));
    }

    /** The town lies outside "world", which the new start knows only from cities.yml. */
    @Test
    void disableSavesMembersForTheNextStart() throws Exception {
        start();
        // Ember is centred at 30 -30 in the nether; stop runs onDisable, and the next start must
        // find Ember for the following line to pass.
        type("move alice 30 70 -30 nether", "as alice town create Ember 15", "stop");
        start();
        // Bob's move is dx 0 and dz 10 from Ember's center, and 100 <= 15*15 = 225, so he is
        // inside.
        assertEquals("[bob] You entered Ember.\n", type("move bob 30 64 -20 nether"));
        type("as alice town addmember Ember bob", "as bob town create St.Ives 10", "stop");
        assertTrue(start().contains("Loaded 2 cities"));
        // St.Ives holds a dot, the separator of configuration paths, yet after the restart it is
        // found as st.ives and names bob, online again from start, as its owner.
        assertTrue(type("as bob town info st.ives").startsWith("[bob] Town St.Ives: owner bob"));
        assertEquals("[alice] Town Ember: owner alice, center 30 -30, radius 15, members 1\n",
                type("as alice town info Ember"));
    }

    @Test
    void helpForNoWordHelpAndNonsense() throws Exception {
        start();
        String help = type("as alice town");
        assertEquals(9, help.lines().count());
        assertTrue(help.startsWith("[alice] --- Town commands ---\n"));
        assertEquals(help, type("as alice town help"));
        assertEquals(help, type("as alice town nonsense"));
    }

    @Test
    void createSavesAtOnce() throws Exception {
        start();
        assertEquals("[alice] Town Rome created with radius 20.\n", type("as alice town create Rome 20"));
        assertTrue(Files.readString(file("cities.yml")).contains("Rome:"));
    }

    @Test
    void createRefusesUsageNumberRadiusAndDuplicate() throws Exception {
        start();
        assertEquals("[alice] /town create <name> <radius> - make a town around you\n",
                type("as alice town create Rome"));
        assertEquals("[alice] That is not a number.\n", type("as alice town create Rome ten"));
        String bounds = "[alice] The radius must be from 10 to 100.\n";
        // The bounds come from config.yml and are inclusive: 9 and 101 fail, while 10 and 100
        // pass.
        assertEquals(bounds + bounds, type("as alice town create Rome 9", "as alice town create Rome 101"));
        // Both towns are made at alice's spot, 0 0, so one town may lie inside another.
        assertEquals("[alice] Town Oslo created with radius 10.\n[alice] Town Rome created with radius 100.\n",
                type("as alice town create Oslo 10", "as alice town create Rome 100"));
        // The name check ignores case, so ROME clashes with Rome even for another player.
        assertEquals("[bob] Town ROME already exists.\n", type("as bob town create ROME 20"));
    }

    @Test
    void deleteByOwnerSavesAtOnce() throws Exception {
        start();
        type("as alice town create Rome 20");
        assertEquals("[alice] Town Rome deleted.\n", type("as alice town delete Rome"));
        assertFalse(Files.readString(file("cities.yml")).contains("Rome"));
    }

    @Test
    void deleteRefusedToOthersAndAllowedToAdmins() throws Exception {
        start();
        type("as alice town create Rome 20");
        // A town that someone else owns answers as if it did not exist.
        assertEquals("[bob] Town Rome not found.\n[alice] Town Oslo not found.\n",
                type("as bob town delete Rome", "as alice town delete Oslo"));
        assertEquals("[bob] Town Rome deleted.\n", type("op bob", "as bob town delete Rome"));
    }

    @Test
    void addMemberTellsOwnerAndMember() throws Exception {
        start();
        type("as alice town create Rome 20");
        // Bob stands at 0 0, inside Rome, and is told with the same text as for walking in.
        assertEquals("[alice] bob is now a member.\n[bob] You entered Rome.\n", type("as alice town addmember Rome bob"));
    }

    @Test
    void removeMemberTellsOwnerAndMember() throws Exception {
        start();
        type("as alice town create Rome 20", "as alice town addmember Rome bob");
        assertEquals("[alice] bob is no longer a member.\n[bob] You left Rome.\n",
                type("as alice town removemember Rome bob"));
    }

    @Test
    void memberChangesRefused() throws Exception {
        start();
        type("as alice town create Rome 20", "as alice town addmember Rome bob");
        assertEquals("[alice] Player carl is not online.\n", type("as alice town addmember Rome carl"));
        String notOwner = "[alice] You are not the owner of that town.\n";
        // A repeated add, and removing the owner, who is no member, both answer with the not-owner
        // text.
        assertEquals(notOwner + notOwner, type("as alice town addmember Rome bob", "as alice town removemember Rome alice"));
        assertEquals("[bob] You are not the owner of that town.\n", type("as bob town removemember Rome bob"));
    }

    @Test
    void infoShowsTheCenterBlock() throws Exception {
        start();
        assertEquals("[alice] Town Rome not found.\n", type("as alice town info Rome"));
        type("move alice 5.5 70 -3.2", "as alice town create Rome 30");
        // The center 5.5 -3.2 floors to block 5 -4; info finds ROME regardless of case.
        assertEquals("[bob] Town Rome: owner alice, center 5 -4, radius 30, members 0\n", type("as bob town info ROME"));
    }

    @Test
    void listShowsTownsWithoutFooterOnOnePage() throws Exception {
        start();
        assertEquals("[alice] There are no towns.\n", type("as alice town list"));
        type("as alice town create Rome 20", "as alice town addmember Rome bob");
        // The list prints the name in lower case, unlike info, and a single page has no footer.
        assertEquals("[bob] Towns (1):\n[bob] rome - owner alice, members 1\n", type("as bob town list"));
    }

    @Test
    void listPagePastTheEndShowsTheLast() throws Exception {
        start();
        for (int i = 0; i < 11; i++) {
            type("as alice town create T" + i + " 10");
        }
        // The 12 lines hold a header, ten towns and the page footer; page 2 holds the one town
        // left.
        assertEquals(12, type("as alice town list").lines().count());
        String last = type("as alice town list 2");
        assertEquals(3, last.lines().count());
        assertTrue(last.endsWith("[alice] Page 2 of 2\n"));
        assertEquals(last, type("as alice town list 7"));
    }

    @Test
    void reloadReadsEditedConfigWithThePermission() throws Exception {
        start();
        Files.writeString(file("config.yml"), Files.readString(file("config.yml")).replace("There are no", "No"));
        assertEquals("[alice] You do not have permission to do that.\n", type("as alice town reload"));
        assertEquals("[alice] Configuration reloaded.\n[alice] No towns.\n",
                type("op alice", "as alice town reload", "as alice town list"));
    }

    @Test
    void consoleIsRefused() throws Exception {
        start();
        String answer = type("town create Rome 20");
        // The console gets one line without the [name] prefix that player messages carry, and no
        // town is made.
        assertEquals(1, answer.lines().count());
        assertFalse(answer.startsWith("["));
        assertEquals("[alice] There are no towns.\n", type("as alice town list"));
    }

    @Test
    void tabCompletesSubcommandsAndTownNames() throws Exception {
        start();
        type("as alice town create Rome 20", "as alice town create Oslo 20");
        // The trailing space keeps an empty word, which matches every subcommand; "r" keeps Rome
        // and drops Oslo; "DE" finds delete regardless of case; list takes no town, so nothing is
        // offered.
        assertEquals("[create, delete, addmember, removemember, info, list, reload, help]\n[Rome]\n[delete]\n[]\n",
                type("tab alice town ", "tab alice town info r", "tab alice town DE", "tab alice town list r"));
    }

    @Test
    void movesIntoAndOutOfATownAreTold() throws Exception {
        start();
        type("as alice town create Rome 20");
        // With radius 20, x 20 gives 400 <= 400 and is inside, while 20.9 gives 436.81 > 400 and
        // is outside; at 21 she is already out, so nothing prints. The first move, still inside,
        // is what tells her she entered.
        assertEquals("[alice] You entered Rome.\n[alice] You left Rome.\n",
                type("move alice 20 64 0", "move alice 20.9 64 0", "move alice 21 64 0"));
    }

    @Test
    void regionIgnoresHeightButNotTheWorld() throws Exception {
        start();
        type("as alice town create Rome 10");
        // With radius 10, 5*5 = 25 <= 100 counts at any height, 250 or -60.
        assertEquals("[alice] You entered Rome.\n", type("move alice 5 250 0"));
        assertEquals("", type("move alice 5 -60 0"));
        // The nether point is as near in x/z but in another world, so she leaves.
        assertEquals("[alice] You left Rome.\n", type("move alice 0 64 1 nether"));
    }
}
