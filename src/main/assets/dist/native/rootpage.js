// { "framework": "Vue" }
// Root page bundle placeholder: the app's pages are built into dist/native by the Weex toolchain.
