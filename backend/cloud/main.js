// Cloud code of the app's backend.
