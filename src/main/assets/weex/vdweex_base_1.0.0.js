// Placeholder base JS bundle: the real one comes from the app's build.
