/*
 * Tests the Java speller over its native library: the library is loaded once from the build
 * output, and the speller reads a word list copied into a temporary folder plus a user dictionary
 * file in that same folder. All tests share one speller instance, so the lexicon test puts back
 * the state it changes by removing the word it added. The tests cover per-word error entries,
 * suggestions and the user lexicon.
 */
package Syvilor.linguistic.PAPo.Speller;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class					SpellingChecker_PAPoTest
{
private static String				_folder;
private static SpellingChecker_PAPo	_speller;

@BeforeClass
public static void		loadSpeller() throws Exception
{
// The built library, over a folder holding copies of the word list, as the extension's folder does.
SpellingChecker_PAPo.loadSpellerLibrary(new File("target").getAbsolutePath() + "/");
Path	folder = Files.createTempDirectory("papiamento");
for(String name : new String[] { "pap.aff", "pap.dic" })
	Files.copy(Paths.get("stubs/pscPAPo-jni", name), folder.resolve(name));
_folder = folder + "/";
// The user dictionary file name is resolved inside _folder, which is why the lexicon test reads it
// from there.
_speller = new SpellingChecker_PAPo(_folder, "custom_dictionary.txt");
}

private static void		assertError(
			SpellingError	error,
			int				position,
			int				length,
			int				type)
{
assertEquals(position, error.position);
assertEquals(length, error.length);
assertEquals(type, error.type);
}

@Test
public void				checkSpellingGivesOneEntryAWordInCharIndices()
{
// Positions and lengths count Java chars, not bytes. "Mañan" is 0..4 with ñ counted as one char;
// "kaminde" starts at 6 and is 7 long; ", " takes 13 and 14, so "bOn" starts at 15 and is 3 long.
SpellingError[]	errors = _speller.checkSpelling("Mañan kaminde, bOn.");
assertEquals(3, errors.length);
assertError(errors[0], 0, 5, SpellingError.PSC_ok);
assertError(errors[1], 6, 7, SpellingError.PSC_ce_unknown_word);
assertError(errors[2], 15, 3, SpellingError.PSC_ce_bad_capitals);

// A text with no word is one accepted entry, which isValid reads.
errors = _speller.checkSpelling(" 12 ");
assertEquals(1, errors.length);
assertError(errors[0], 0, 4, SpellingError.PSC_ok);
}

@Test
public void				suggestAlternativesForErrorsOnly()
{
// Each call here passes a single word, so only element 0 is read.
SpellingSuggestion[]	suggestions = _speller.suggestAlternatives("kaminde");
assertEquals(SpellingSuggestion.PSC_ce_unknown_word, suggestions[0].type);
assertTrue(Arrays.asList(suggestions[0].alternatives).contains("kaminda"));

suggestions = _speller.suggestAlternatives("hòmbe");
assertTrue(Arrays.asList(suggestions[0].alternatives).contains("hòmber"));

// An accepted word reports PSC_ok and carries a null alternatives array, not an empty one.
suggestions = _speller.suggestAlternatives("bon");
assertEquals(SpellingSuggestion.PSC_ok, suggestions[0].type);
assertNull(suggestions[0].alternatives);

suggestions = _speller.suggestAlternatives("xqzwvkj");
assertEquals(SpellingSuggestion.PSC_ce_no_suggestions, suggestions[0].type);
assertNull(suggestions[0].alternatives);
}

@Test
public void				userLexiconAddsAndRemovesWords() throws Exception
{
assertEquals(SpellingError.PSC_ce_unknown_word, _speller.checkSpelling("zjorkimbo")[0].type);
assertTrue(_speller.addWordToUserLexicon("zjorkimbo"));
assertEquals(SpellingError.PSC_ok, _speller.checkSpelling("zjorkimbo")[0].type);
// The added word is stored as its own line in the user dictionary file.
assertTrue(Files.readAllLines(Paths.get(_folder, "custom_dictionary.txt")).contains("zjorkimbo"));
// A fresh instance over the same folder accepts the word, so the addition is read back from the
// file and not only kept in memory.
assertEquals(SpellingError.PSC_ok,
	new SpellingChecker_PAPo(_folder, "custom_dictionary.txt").checkSpelling("zjorkimbo")[0].type);

assertTrue(_speller.removeWordFromUserLexicon("zjorkimbo"));
assertEquals(SpellingError.PSC_ce_unknown_word, _speller.checkSpelling("zjorkimbo")[0].type);
// Removing a word that is no longer in the lexicon returns false.
assertFalse(_speller.removeWordFromUserLexicon("zjorkimbo"));
// A word known only from the word list, not the user lexicon, cannot be removed.
assertFalse(_speller.removeWordFromUserLexicon("bon"));
}
}
