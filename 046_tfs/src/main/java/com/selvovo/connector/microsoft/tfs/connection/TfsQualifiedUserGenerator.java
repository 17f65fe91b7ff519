package com.selvovo.connector.microsoft.tfs.connection;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.connector.microsoft.tfs.TfsRepositorySchema;

import java.text.MessageFormat;

/**
 * Generates domain-qualified TFS usernames.
 */
public class TfsQualifiedUserGenerator {

    public static String getQualifiedUsername(ArtifactRepository repository) {
        String username = repository.getAttributeChecked(TfsRepositorySchema.USERNAME);
        if (isDomainPartOfUsername(username)) {
            return username;
        }
        String domain = repository.getAttribute(TfsRepositorySchema.DOMAIN);
        // Only a null domain is skipped, so an empty domain still gets prefixed.
        if (domain == null) {
            return username;
        }
        return MessageFormat.format("{0}\\{1}", domain, username); //$NON-NLS-1$
    }

    public static boolean isDomainPartOfUsername(String username) {
        return username.contains("\\"); //$NON-NLS-1$
    }

}
