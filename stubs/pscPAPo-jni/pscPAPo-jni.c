/*
 * Stand-in for the maker's native speller pscPAPo-jni, which can't be had here: it implements the
 * native methods of SpellingChecker_PAPo and hands the spelling work on to Hunspell, with the word
 * list pap.aff/pap.dic and the user dictionary found in the folder the checker is given.
 */

#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <hunspell.h>

#define	PSC_ok					0
#define	PSC_ce_unknown_word		20
#define	PSC_ce_bad_capitals		22

// The Java class holds no handle, so the state is process-wide; it is freed when the last checker
// that was initialized is terminated.
static Hunhandle	*_hunspell = NULL;
static int			_checkers = 0;
static char			_userdictionary[4096];

/**
 * UTF-16 from Java to UTF-8 for Hunspell; the caller frees the result.
 */
static char		*toUtf8(
			const jchar		*text,
			jsize			length)
{
char			*result = malloc(3 * length + 1);
char			*out = result;
unsigned long	c;
jsize			i;

for(i=0 ; i<length ; i++)
	{
	c = text[i];
	if(c >= 0xD800 && c < 0xDC00 && i+1 < length && text[i+1] >= 0xDC00 && text[i+1] < 0xE000)
		c = 0x10000 + ((c - 0xD800) << 10) + (text[++i] - 0xDC00);

	if(c < 0x80)
		*out++ = c;
	else
		{
		if(c < 0x800)
			*out++ = 0xC0 | c >> 6;
		else
			{
			if(c < 0x10000)
				*out++ = 0xE0 | c >> 12;
			else
				{
				*out++ = 0xF0 | c >> 18;
				*out++ = 0x80 | (c >> 12 & 0x3F);
				}
			*out++ = 0x80 | (c >> 6 & 0x3F);
			}
		*out++ = 0x80 | (c & 0x3F);
		}
	}
*out = 0;
return result;
}

static char		*stringToUtf8(
			JNIEnv			*env,
			jstring			string)
{
const jchar		*chars = (*env)->GetStringChars(env, string, NULL);
char			*result = toUtf8(chars, (*env)->GetStringLength(env, string));

(*env)->ReleaseStringChars(env, string, chars);
return result;
}

/**
 * UTF-8 from Hunspell to a Java string.
 */
static jstring	utf8ToString(
			JNIEnv			*env,
			const char		*text)
{
jchar					*chars = malloc((strlen(text) + 1) * sizeof(jchar));
const unsigned char		*in = (const unsigned char *) text;
unsigned long			c;
int						follow;
jsize					length = 0;
jstring					result;

while(*in)
	{
	c = *in++;
	follow = c >= 0xF0 ? 3 : c >= 0xE0 ? 2 : c >= 0xC0 ? 1 : 0;
	if(follow)
		c &= 0x3F >> follow;
	for( ; follow > 0 && *in ; follow--)
		c = c << 6 | (*in++ & 0x3F);

	if(c >= 0x10000)
		{
		c -= 0x10000;
		chars[length++] = 0xD800 + (c >> 10);
		c = 0xDC00 + (c & 0x3FF);
		}
	chars[length++] = c;
	}
result = (*env)->NewString(env, chars, length);
free(chars);
return result;
}

/**
 * The user dictionary as one string, one word a line; a missing file gives NULL.
 */
static char		*readUserDictionary(void)
{
FILE	*file = fopen(_userdictionary, "rb");
char	*content;
long	size;

if(file == NULL)
	return NULL;
fseek(file, 0, SEEK_END);
size = ftell(file);
rewind(file);
content = malloc(size + 1);
content[fread(content, 1, size, file)] = 0;
fclose(file);
return content;
}

static int		isLetter(
			jchar			c)
{
return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
	|| (c >= 0xC0 && c <= 0x24F && c != 0xD7 && c != 0xF7);
}

static jint		checkWord(
			const jchar		*word,
			jsize			length)
{
char	*utf8 = toUtf8(word, length);
jchar	*lower;
jint	type = PSC_ce_unknown_word;
jsize	i;

if(Hunspell_spell(_hunspell, utf8))
	type = PSC_ok;
else
	{
	// Rejected as written: a word that is accepted in lower case has bad capitals.
	lower = malloc(length * sizeof(jchar));
	for(i=0 ; i<length ; i++)
		lower[i] = (word[i] >= 'A' && word[i] <= 'Z') || (word[i] >= 0xC0 && word[i] <= 0xDE && word[i] != 0xD7)
					? word[i] + 32 : word[i];
	free(utf8);
	utf8 = toUtf8(lower, length);
	free(lower);
	if(Hunspell_spell(_hunspell, utf8))
		type = PSC_ce_bad_capitals;
	}
free(utf8);
return type;
}

JNIEXPORT void JNICALL	Java_Syvilor_linguistic_PAPo_Speller_SpellingChecker_1PAPo_initializeSpellingChecker(
			JNIEnv			*env,
			jobject			self,
			jstring			resourcePathName,
			jstring			userDictionaryName)
{
char	*folder = stringToUtf8(env, resourcePathName);
char	*name = stringToUtf8(env, userDictionaryName);
char	aff[4096];
char	dic[4096];
char	*content;
char	*word;
FILE	*file;

snprintf(aff, sizeof(aff), "%spap.aff", folder);
snprintf(dic, sizeof(dic), "%spap.dic", folder);
snprintf(_userdictionary, sizeof(_userdictionary), "%s%s", folder, name);
free(folder);
free(name);

if(_hunspell == NULL)
	{
	if((file = fopen(dic, "r")) == NULL)
		{
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), dic);
		return;
		}
	fclose(file);
	_hunspell = Hunspell_create(aff, dic);
	}
_checkers++;

content = readUserDictionary();
if(content != NULL)
	{
	for(word = strtok(content, "\r\n") ; word != NULL ; word = strtok(NULL, "\r\n"))
		Hunspell_add(_hunspell, word);
	free(content);
	}
}

JNIEXPORT jobjectArray JNICALL	Java_Syvilor_linguistic_PAPo_Speller_SpellingChecker_1PAPo_checkSpelling(
			JNIEnv			*env,
			jobject			self,
			jstring			SourceText)
{
jclass			errorclass = (*env)->FindClass(env, "Syvilor/linguistic/PAPo/Speller/SpellingError");
jmethodID		constructor = (*env)->GetMethodID(env, errorclass, "<init>", "(III)V");
jsize			length = (*env)->GetStringLength(env, SourceText);
const jchar		*text = (*env)->GetStringChars(env, SourceText, NULL);
jint			*spans = malloc((length / 2 + 1) * 3 * sizeof(jint));
jsize			count = 0;
jsize			start;
jsize			i = 0;
jobjectArray	result;

// One entry a word: position, length and type, in Java char indices.
while(i < length)
	{
	if(!isLetter(text[i]))
		{
		i++;
		continue;
		}
	for(start = i ; i < length && isLetter(text[i]) ; i++)
		;
	spans[3*count] = start;
	spans[3*count+1] = i - start;
	spans[3*count+2] = checkWord(text + start, i - start);
	count++;
	}

// A text with no word is accepted as a whole.
if(count == 0)
	{
	spans[0] = 0;
	spans[1] = length;
	spans[2] = PSC_ok;
	count = 1;
	}
(*env)->ReleaseStringChars(env, SourceText, text);

result = (*env)->NewObjectArray(env, count, errorclass, NULL);
for(i=0 ; i<count ; i++)
	(*env)->SetObjectArrayElement(env, result, i,
		(*env)->NewObject(env, errorclass, constructor, spans[3*i], spans[3*i+1], spans[3*i+2]));
free(spans);
return result;
}

JNIEXPORT jobjectArray JNICALL	Java_Syvilor_linguistic_PAPo_Speller_SpellingChecker_1PAPo_singleSuggestion(
			JNIEnv			*env,
			jobject			self,
			jstring			word)
{
char			*utf8 = stringToUtf8(env, word);
char			**list;
int				count = Hunspell_suggest(_hunspell, &list, utf8);
jobjectArray	result = NULL;
int				i;

free(utf8);
if(count > 0)
	{
	result = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
	for(i=0 ; i<count ; i++)
		(*env)->SetObjectArrayElement(env, result, i, utf8ToString(env, list[i]));
	}
Hunspell_free_list(_hunspell, &list, count);
return result;
}

JNIEXPORT jboolean JNICALL	Java_Syvilor_linguistic_PAPo_Speller_SpellingChecker_1PAPo_addWordToUserLexicon(
			JNIEnv			*env,
			jobject			self,
			jstring			word)
{
char		*utf8 = stringToUtf8(env, word);
FILE		*file;
jboolean	done = JNI_FALSE;

if(*utf8 && (file = fopen(_userdictionary, "a")) != NULL)
	{
	fprintf(file, "%s\n", utf8);
	fclose(file);
	Hunspell_add(_hunspell, utf8);
	done = JNI_TRUE;
	}
free(utf8);
return done;
}

JNIEXPORT jboolean JNICALL	Java_Syvilor_linguistic_PAPo_Speller_SpellingChecker_1PAPo_removeWordFromUserLexicon(
			JNIEnv			*env,
			jobject			self,
			jstring			word)
{
char		*utf8 = stringToUtf8(env, word);
char		*content = readUserDictionary();
char		*rest;
char		*line;
FILE		*file;
jboolean	found = JNI_FALSE;

// Only a word of the user dictionary is removed; the file is rewritten without it.
if(content != NULL)
	{
	rest = calloc(strlen(content) + 2, 1);
	for(line = strtok(content, "\r\n") ; line != NULL ; line = strtok(NULL, "\r\n"))
		{
		if(strcmp(line, utf8) == 0)
			found = JNI_TRUE;
		else
			strcat(strcat(rest, line), "\n");
		}
	found = found && (file = fopen(_userdictionary, "w")) != NULL;
	if(found)
		{
		fputs(rest, file);
		fclose(file);
		Hunspell_remove(_hunspell, utf8);
		}
	free(rest);
	free(content);
	}
free(utf8);
return found;
}

JNIEXPORT void JNICALL	Java_Syvilor_linguistic_PAPo_Speller_SpellingChecker_1PAPo_terminateSpellingChecker(
			JNIEnv			*env,
			jobject			self)
{
if(_checkers > 0 && --_checkers == 0)
	{
	Hunspell_destroy(_hunspell);
	_hunspell = NULL;
	}
}
