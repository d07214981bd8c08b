#version 330

// Lines in the colour they were given, with no fog.
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    fragColor = vertexColor;
}
