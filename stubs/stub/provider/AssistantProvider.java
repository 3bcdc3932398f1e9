package stub.provider;

/**
 * Stands in for the TV voice assistant's provider (authority ...assistant.manual.AssistantProvider),
 * another program that is not here: like SocialTVProvider it keeps the last "info" it is given.
 */
public class AssistantProvider extends SocialTVProvider {
}
