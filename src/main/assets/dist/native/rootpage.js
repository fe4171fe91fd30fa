// { "framework": "Vue" }
// Root page placeholder: the Weex toolchain builds the pages into dist/native.
