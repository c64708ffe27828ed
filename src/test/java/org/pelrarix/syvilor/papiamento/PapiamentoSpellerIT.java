/*
 * Installs the built extension into LibreOffice under a throwaway profile, starts a headless
 * soffice on a free local port, and connects to it over a UNO socket bridge. startLibreOffice must
 * finish before any test runs, since every test uses the shared _context it sets. One test goes
 * through the linguistic service manager's dispatcher, and the other calls the speller service
 * directly to show it answers only while a listener is registered. stopLibreOffice kills soffice
 * and then uninstalls the extension.
 */
package org.pelrarix.syvilor.papiamento;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.star.beans.PropertyValue;
import com.sun.star.bridge.UnoUrlResolver;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.lang.Locale;
import com.sun.star.linguistic2.LinguServiceManager;
import com.sun.star.linguistic2.SpellFailure;
import com.sun.star.linguistic2.XLinguServiceEventBroadcaster;
import com.sun.star.linguistic2.XLinguServiceManager2;
import com.sun.star.linguistic2.XSpellAlternatives;
import com.sun.star.linguistic2.XSpellChecker;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;

/**
 * Installs target/papiamento.oxt into LibreOffice and checks words through a headless soffice, as
 * a user's LibreOffice does.
 */
public class					PapiamentoSpellerIT
{
/**
 * The same identifier is looked up among the available spell checkers and used to uninstall the
 * extension.
 */
private static final String			IDENTIFIER = "org.pelrarix.syvilor.papiamento.PapiamentoSpeller";
private static final Locale			BASQUE = new Locale("eu", "ES", "");
private static final PropertyValue[]	NO_PROPERTIES = new PropertyValue[0];

private static String				_profile;
private static Process				_soffice;
private static XComponentContext	_context;

private static void		unopkg(
			String...		arguments) throws Exception
{
List<String>	command = new ArrayList<String>(Arrays.asList("unopkg"));
command.addAll(Arrays.asList(arguments));
// When the tests run as root, the extension is installed and removed as a shared extension.
if(System.getProperty("user.name").equals("root"))
	command.add("--shared");
// Pointing every unopkg call and soffice at the same temporary profile keeps them on one
// installation, separate from any existing user profile.
command.add("-env:UserInstallation=" + _profile);
// A non-zero exit code from unopkg fails the whole test class.
assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
}

@BeforeClass
public static void		startLibreOffice() throws Exception
{
_profile = Files.createTempDirectory("papiamento-profile").toUri().toString();
unopkg("add", "-f", new File("target/papiamento.oxt").getAbsolutePath());

// Binding port 0 makes the system pick a free port, which is then released so soffice can listen
// on it.
ServerSocket	socket = new ServerSocket(0);
int				port = socket.getLocalPort();
socket.close();
_soffice = new ProcessBuilder("soffice", "--headless", "--invisible", "--norestore",
				"-env:UserInstallation=" + _profile,
				"--accept=socket,host=127.0.0.1,port=" + port + ";urp;").inheritIO().start();

XComponentContext	local = Bootstrap.createInitialComponentContext(null);
// The loop retries once a second and makes at most 121 attempts (tries 0 to 120). It gives up
// earlier if soffice has already exited, rethrowing the connection failure.
for(int tries = 0 ; _context == null ; tries++)
	{
	try
		{
		_context = UnoRuntime.queryInterface(XComponentContext.class, UnoUrlResolver.create(local).resolve(
						"uno:socket,host=127.0.0.1,port=" + port + ";urp;StarOffice.ComponentContext"));
		}
	catch(com.sun.star.connection.NoConnectException e)
		{
		if(tries == 120 || !_soffice.isAlive())
			throw e;
		Thread.sleep(1000);
		}
	}
}

@AfterClass
public static void		stopLibreOffice() throws Exception
{
if(_soffice != null)
	{
	_soffice.destroy();
	_soffice.waitFor();
	}
unopkg("remove", IDENTIFIER);
}

@Test
public void				dispatcherChecksWordsThroughTheSpeller() throws Exception
{
XLinguServiceManager2	manager = LinguServiceManager.create(_context);
assertTrue(Arrays.asList(manager.getAvailableServices("com.sun.star.linguistic2.SpellChecker", BASQUE))
				.contains(IDENTIFIER));

XSpellChecker		dispatcher = manager.getSpellChecker();
assertTrue(dispatcher.isValid("bon", BASQUE, NO_PROPERTIES));
assertFalse(dispatcher.isValid("kaminde", BASQUE, NO_PROPERTIES));

// For an accepted word, spell returns null rather than an empty alternatives object.
assertNull(dispatcher.spell("bon", BASQUE, NO_PROPERTIES));
XSpellAlternatives	alternatives = dispatcher.spell("kaminde", BASQUE, NO_PROPERTIES);
assertEquals(SpellFailure.SPELLING_ERROR, alternatives.getFailureType());
assertTrue(Arrays.asList(alternatives.getAlternatives()).contains("kaminda"));
// The word that the native speller reports as badly capitalised comes back here as a
// CAPTION_ERROR.
assertEquals(SpellFailure.CAPTION_ERROR, dispatcher.spell("bOn", BASQUE, NO_PROPERTIES).getFailureType());
alternatives = dispatcher.spell("xqzwvkj", BASQUE, NO_PROPERTIES);
assertEquals(SpellFailure.SPELLING_ERROR, alternatives.getFailureType());
// With no suggestions, the dispatcher gives an empty alternatives array, not the null seen at the
// native level.
assertEquals(0, alternatives.getAlternatives().length);
}

@Test
public void				listenerLoadsAndReleasesTheSpeller() throws Exception
{
// A speller created directly, with no listener, rejects even "bon". Adding a listener (null is
// accepted) makes it accept words, and removing that listener turns it back off, as the following
// asserts show.
Object					speller = _context.getServiceManager().createInstanceWithContext(IDENTIFIER, _context);
XSpellChecker			checker = UnoRuntime.queryInterface(XSpellChecker.class, speller);
XLinguServiceEventBroadcaster	broadcaster = UnoRuntime.queryInterface(XLinguServiceEventBroadcaster.class, speller);

assertFalse(checker.isValid("bon", BASQUE, NO_PROPERTIES));
assertTrue(broadcaster.addLinguServiceEventListener(null));
assertTrue(checker.isValid("bon", BASQUE, NO_PROPERTIES));
assertTrue(broadcaster.removeLinguServiceEventListener(null));
assertFalse(checker.isValid("bon", BASQUE, NO_PROPERTIES));
}
}
