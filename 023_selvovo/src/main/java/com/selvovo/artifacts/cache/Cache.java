package com.selvovo.artifacts.cache;

import com.selvovo.api.annotations.NoExtend;

/**
 * Cache supertype.
 */
@NoExtend
public interface Cache {

}
